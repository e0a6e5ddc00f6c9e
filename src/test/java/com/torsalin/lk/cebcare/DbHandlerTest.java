/*
 * Tests DbHandler directly on the Robolectric application, setting Globals.mToken to choose the
 * user whose rows are written and read. A status update matched only by breakdown id is stored
 * four higher, while one matched by complaint id is stored as given. Some statuses take a
 * complaint off the incomplete list. Notifications are kept per user, listed newest first, and
 * leave the list once updated to "0".
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.Models.Status;
import com.torsalin.lk.cebcare.Models.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Rules of the local store: status mapping, incomplete complaints, notifications. */
@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {

    /**
     * The handler is made again before every test on the application Robolectric provides for that
     * test.
     */
    private DbHandler db;

    @Before
    public void open() {
        // A user is signed in before any row is written, since the notifications below are stored
        // and read under Globals.mToken.user_id.
        signedIn("U1001");
        db = new DbHandler(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyABreakdownUpdateIsShiftedByFour() {
        complain("CB1");
        // With no complaint id, the update is matched through breakdown id CB1, and status 2 is
        // stored as 6.
        db.UpdateStatus(status("", "CB1", "2"));
        assertEquals("6", db.GetAllComplains().get(0).StatusId);
        // With both ids given, status 3 is stored unchanged.
        db.UpdateStatus(status("CB1", "CB1", "3"));
        assertEquals("3", db.GetAllComplains().get(0).StatusId);
        // Matched by complaint id alone, status 1 is stored as 1.
        db.UpdateStatus(status("CB1", "", "1"));
        assertEquals("1", db.GetAllComplains().get(0).StatusId);
    }

    @Test
    public void finishedStatusesLeaveTheIncompleteList() {
        List<String> open = new ArrayList<>();
        // Of statuses 0 to 14, the values 2, 3 and 9 to 12 remove a complaint from the incomplete
        // list, and the other nine keep it there.
        for (int s = 0; s <= 14; s++) {
            complain("CB" + s);
            db.UpdateStatus(status("CB" + s, "", String.valueOf(s)));
            if (s != 2 && s != 3 && (s < 9 || s > 12)) open.add("CB" + s);
        }
        List<String> incomplete = new ArrayList<>();
        for (Complain c : db.GetIncompleteComplains()) incomplete.add(c.ComplainId);
        // The query's order is not part of the rule, so both lists are sorted before they are
        // compared.
        incomplete.sort(null);
        open.sort(null);
        assertEquals(open, incomplete);
        assertTrue(db.CheckForIncompleteComplains());
        // Setting every open complaint to 10 finishes them all, so both incomplete checks turn
        // false.
        for (String id : open) db.UpdateStatus(status(id, "", "10"));
        assertTrue(db.GetIncompleteComplains().isEmpty());
        assertFalse(db.CheckForIncompleteComplains());
    }

    @Test
    public void notificationsAreListedPerUserUntilDismissed() {
        db.InsertNotification(notification("1", "Welcome"));
        db.InsertNotification(notification("2", "Banner"));
        signedIn("U1002");
        db.InsertNotification(notification("3", "Other user's"));
        signedIn("U1001");
        // Back as U1001, only its own two notifications are listed, not U1002's.
        ArrayList<Notification> list = db.GetAllNotifications();
        assertEquals(2, list.size());
        assertEquals("Banner", list.get(0).Title); // newest first
        // The flags follow TypeId: type 2 shows an image and no first button, while type 1 shows a
        // second button and no first.
        assertTrue(list.get(0).ImageEnabled && !list.get(0).Btn1Enabled);
        assertTrue(list.get(1).Btn2Enabled && !list.get(1).Btn1Enabled);
        // Updating a notification to "0" removes it from the list, leaving only the older one.
        db.UpdateNotification(list.get(0).Id, "0");
        assertEquals("Welcome", db.GetAllNotifications().get(0).Title);
        assertEquals(1, db.GetAllNotifications().size());
        assertFalse(db.IsNotificationsEmpty());
        // A notification inserted with no token has no owner, and a new user still finds the store
        // empty.
        Globals.mToken = null;
        db.InsertNotification(notification("1", "No owner"));
        signedIn("U1003");
        assertTrue(db.IsNotificationsEmpty());
    }

    private static void signedIn(String userId) {
        Globals.mToken = new Token();
        Globals.mToken.user_id = userId;
    }

    private void complain(String id) {
        Complain c = new Complain();
        c.ComplainId = id;
        c.AcctNo = "0412345678";
        c.ComplainTypeId = "1";
        db.InsertComplain(c);
    }

    /**
     * StatusTime is fixed because only the ids and the status matter to these tests.
     */
    private static Status status(String complainId, String breakdownId, String statusId) {
        Status s = new Status();
        s.ComplainId = complainId;
        s.BreakdownId = breakdownId;
        s.StatusId = statusId;
        s.StatusTime = "2024-01-01 10:00:00";
        return s;
    }

    private static Notification notification(String typeId, String title) {
        Notification n = new Notification();
        n.TypeId = typeId;
        n.Title = title;
        n.Time = "2024-01-01 10:00:00";
        return n;
    }
}
