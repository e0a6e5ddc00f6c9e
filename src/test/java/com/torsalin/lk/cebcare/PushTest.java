/*
 * Tests push handling: sending the FCM token to the stub server, handling push messages, launching
 * from a tapped notification, and Sync.DownloadFile. deliver builds intents and hands them
 * straight to MessagingService, so no real FCM connection is used. Results are checked in
 * Globals.dbHandler's database, the notification posted with id 1, the home list, the agenda views
 * and the stub server's log. Shared Globals state such as mToken and dbHandler is cleared in
 * launchFromNotification to act out a new process.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torsalin.lk.cebcare.Firebase.MessagingService;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Notification;
import com.torsalin.lk.cebcare.sync.Sync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Push token, push messages, a tapped notification that starts the app, Sync.DownloadFile. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {


    /**
     * Interruption JSON with two %s slots, filled in order with the start and end time strings.
     */
    private static final String INTERRUPTION = "{\"AcctNo\":\"0412345678\",\"AcctName\":\"Home\","
            + "\"InterruptionTypeName\":\"Cable repair\",\"StartTime\":\"%s\",\"EndTime\":\"%s\"}";

    /** Delivers an FCM intent (action and String extras as key, value pairs) to the app's service. */
    private static void deliver(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras are read in key, value pairs, so an odd number of them throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // startCommand(0, 1) passes the intent to the service's onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    private static long fcmPosts(List<String> log) {
        // Counts every token POST for user U1001, whatever its response status.
        return log.stream().filter(l -> l.startsWith("POST /CebCare/FcmToken/U1001/")).count();
    }

    @Test
    public void pushTokenIsSentAtStartAndWhenRenewed() {
        MainActivity main = signIn("demo_user01", "demo123");
        String[] token = new String[1];
        // The instance id arrives through a listener, so the token is captured in a one-slot array
        // and compared once it is set.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> token[0] = r.getToken());
        waitFor(() -> token[0] != null && token[0].equals(server.user("demo_user01").FcmToken));

        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, FirebaseMessagingService.EXTRA_TOKEN, "renewed-token-2");
        waitFor(() -> "renewed-token-2".equals(server.user("demo_user01").FcmToken));
        // A token already sent is not sent again
        waitFor(() -> "renewed-token-2".equals(Common.ReadStringPreferences(main, "fcm_token", "")));
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, FirebaseMessagingService.EXTRA_TOKEN, "renewed-token-2");
        deliver(FirebaseMessagingService.ACTION_NEW_TOKEN, FirebaseMessagingService.EXTRA_TOKEN, "renewed-token-3");
        waitFor(() -> "renewed-token-3".equals(server.user("demo_user01").FcmToken));
        // Three posts: the startup token, "renewed-token-2" once, and "renewed-token-3"; the
        // repeated "renewed-token-2" adds none.
        assertEquals(3, fcmPosts(server.log()));
    }

    private static List<String> titles(View root) {
        List<String> found = new ArrayList<>();
        // Depth-first walk that collects the text of every view carrying the agenda event title
        // id.
        if (root.getId() == R.id.view_agenda_event_title) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(titles(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    private static android.app.Notification shown(MainActivity main) {
        return shadowOf(main.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void pushMessagesAreStoredNotifiedAndBroadcast() {
        MainActivity main = signIn("demo_user01", "demo123");
        // Sign-in loads two customers and two interruptions from the stub server; later counts
        // start from these.
        waitFor(() -> Globals.mCustomers.size() == 2 && Globals.Interruptions.size() == 2);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = main.getComponentName();
        // Makes MainActivity the base of the only running task, so the messages below are handled
        // with the app's task present.
        shadowOf(main.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Complain mine = new Complain();
        mine.ComplainId = "10000001";
        // Stores a local complaint with the id the status update names, giving the update a
        // complaint to change.
        Globals.dbHandler.InsertComplain(mine);
        RecyclerView home = main.findViewById(R.id.recycleview);
        // Number of notification cards before any message, so each delivery can be checked as
        // exactly one more card.
        int cards = Globals.dbHandler.GetAllNotifications().size();

        deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "subject", "complain_status_update",
                "status_update", "{\"BreakdownId\":\"10000001\",\"StatusId\":\"6\",\"Note\":\"Line repaired\",\"StatusTime\":\"2024-05-01 10:20:00\"}",
                "timestamp", "\"2024-05-01 10:20:00\"", RemoteMessage.EXTRA_NOTIFICATION_BODY, "Your complaint is completed");
        waitFor(() -> home.getAdapter().getItemCount() == cards + 1);
        Notification card = Globals.dbHandler.GetAllNotifications().get(0);
        // The message time "2024-05-01 10:20:00" must show as "24-05-01 10:20 AM".
        assertEquals("Complain 10000001|Your complaint is completed|Complain status has been updated.|24-05-01 10:20 AM",
                card.Title + "|" + card.MainDescription + "|" + card.SubDescription + "|" + card.Time);
        assertEquals("Complain 10000001", shown(main).extras.getString(android.app.Notification.EXTRA_TITLE));
        // The update's StatusId "6" must appear on the stored complaint as "10".
        assertEquals("10", Globals.dbHandler.GetAllComplains().get(0).StatusId);
        // A data-only update, with no notification part, is stored as well
        deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "subject", "complain_status_update",
                "status_update", "{\"BreakdownId\":\"10000001\",\"StatusId\":\"6\",\"StatusTime\":\"2024-05-01 11:00:00\"}");
        waitFor(() -> home.getAdapter().getItemCount() == cards + 2);
        card = Globals.dbHandler.GetAllNotifications().get(0);
        // With no notification body the card's main description is null.
        assertEquals("Complain 10000001|null|24-05-01 11:00 AM", card.Title + "|" + card.MainDescription + "|" + card.Time);

        openScreen(main, R.id.nav_calendar);
        waitFor(() -> titles(Globals.mAgendaCalendarView).size() == 2);
        long hour = 3600_000L;
        // The new interruption starts 72 hours ahead and ends 75 hours ahead, written with
        // Globals.timeFormat3.
        String start = Globals.timeFormat3.format(new Date(System.currentTimeMillis() + 72 * hour));
        String end = Globals.timeFormat3.format(new Date(System.currentTimeMillis() + 75 * hour));
        deliver(FirebaseMessagingService.ACTION_MESSAGING_EVENT, "subject", "interruption",
                "interruption", String.format(INTERRUPTION, start, end), "timestamp", "2024-05-02 08:00:00");
        // Checked without waiting, so the interruption must be added during startCommand itself.
        assertEquals(3, Globals.Interruptions.size());
        waitFor(() -> titles(Globals.mAgendaCalendarView).contains("Cable repair"));
        card = Globals.dbHandler.GetAllNotifications().get(0);
        // Times are formatted with Common.TimeFormat, the same way the app builds the card text.
        String text = "Electricity interruption for account No. 0412345678 [Home], from " + Common.TimeFormat(start)
                + " to " + Common.TimeFormat(end) + " due to a Cable repair.";
        assertEquals(text + "|24-05-02 08:00 AM", card.MainDescription + "|" + card.Time);
        // Only a prefix is compared, since the notification text may run on past the card text.
        assertTrue(shown(main).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString().startsWith(text));
    }

    private void launchFromNotification(String... extras) {
        // A cold start: the process, and with it the token and the database handle, is new
        Globals.mToken = null;
        Globals.dbHandler = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Only create() is run, so the launcher's onCreate is what handles the notification
        // extras.
        Robolectric.buildActivity(SelectorActivity.class, intent).create();
    }

    @Test
    public void tappedNotificationStoresItsCardOnColdStart() {
        signIn("demo_user01", "demo123");

        // The status name and timestamp values carry their own JSON quotes.
        launchFromNotification("subject", "complain_status_update", "breakdown_id", "10000001",
                "status_name", "\"Completed\"", "timestamp", "\"2024-05-01 10:20:00\"");
        Notification card = Globals.dbHandler.GetAllNotifications().get(0);
        assertEquals("Complain 10000001|Completed|24-05-01 10:20 AM", card.Title + "|" + card.MainDescription + "|" + card.Time);

        launchFromNotification("subject", "interruption", "timestamp", "\"2024-05-02 08:00:00\"",
                "interruption", String.format(INTERRUPTION, "2024-05-03T09:00:00", "2024-05-03T13:00:00"));
        card = Globals.dbHandler.GetAllNotifications().get(0);
        assertEquals("Electricity interruption for account No. 0412345678 [Home], from 24-05-03 09:00 AM"
                + " to 24-05-03 01:00 PM due to a Cable repair.|24-05-02 08:00 AM", card.MainDescription + "|" + card.Time);
    }

    @Test
    public void downloadFileSavesIntoCacheAndRefreshesTheDrawerPhoto() throws Exception {
        // A device creates the content providers of the manifest (Picasso's among them) as the app starts
        Context app = RuntimeEnvironment.getApplication();
        // Each provider listed for the package is loaded by class name and created with its
        // ProviderInfo.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        MainActivity first = signIn("demo_user01", "demo123");
        // Nine bytes of file content, compared byte for byte after the download.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        File source = new File(first.getFilesDir(), "U1001-42.jpg");
        Files.write(source.toPath(), photo);
        Sync.UploadFiles(first, Collections.singletonList(source.getPath()), "profile_image");
        // Waits until the stub server holds the uploaded file under its name.
        waitFor(() -> server.file("U1001-42.jpg") != null);
        // Signed in again, the token names the new photo
        MainActivity main = signIn("demo_user01", "demo123");
        assertEquals("/uploads/U1001-42.jpg", Globals.mToken.profile_image);
        // GET count for the photo before the download, so the reload afterwards can be seen as a
        // higher count.
        long before = server.log().stream().filter(l -> l.startsWith("GET /uploads/U1001-42.jpg")).count();

        Sync.DownloadFile(main, "profile_image");
        // The download is saved in the cache directory under the server's file name.
        File saved = new File(main.getCacheDir(), "U1001-42.jpg");
        // The file is written in the background; waiting for its full length avoids reading a
        // partial file.
        waitFor(() -> saved.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        // The ProfilePictureReceived relay loads the photo into the drawer again
        waitFor(() -> server.log().stream().filter(l -> l.startsWith("GET /uploads/U1001-42.jpg")).count() > before);
    }
}
