/*
 * Tests the complaint screens end to end under Robolectric against the stub server. The three
 * flows are the account form, with its checks and photo upload, a complaint at a place picked on
 * the map, and the list of earlier complaints with its withdraw, live-track and delete buttons.
 * AppTestBase supplies sign-in, screen opening, polling (waitFor), idling and the server handle.
 * The helpers here look the form up again after every step because the form is rebuilt after each
 * send. Each test expects the server's first reference to be CB10000001, and the form tests expect
 * two loaded accounts and at least one interruption.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torsalin.lk.cebcare.Fragments.ComplainTabFragment;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.sync.Sync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** New complaint for an account, new complaint at a map place, previous complaints. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest extends AppTestBase {

    @Test
    public void accountComplaintGetsAReferenceAndIsKeptWithItsPhoto() throws Exception {
        // complaintsOf returns only after both accounts and the interruption list have loaded, so
        // the Shop account can already be blocked on the first send.
        MainActivity main = complaintsOf("demo_user01", "demo123");
        // The Shop complaint is stopped by the interruption dialog instead of getting a reference,
        // and nothing reaches the server, as the later count of one shows.
        send(main, "Shop", "Supply failed at premises");
        assertEquals("You are currently affected by an Interruption.", dialogTitle());
        // The form is fetched again after the dialog, and its phone fields are typed directly so
        // that the values sent differ from the profile's.
        View form = form(main).getView();
        choose(form, R.id.spinnerAcctNo, "Home");
        choose(form, R.id.spinnerComplainTypes, "Supply failed at premises");
        ((TextView) form.findViewById(R.id.mobilephone)).setText("0719988776");
        ((TextView) form.findViewById(R.id.landphone)).setText("0332255441");
        // The photo must be attached before the send, because the upload that follows the new
        // complaint takes it from the form.
        attachPhoto(main);
        // send selects the same account and type again, which leaves the phones typed above in
        // place.
        send(main, "Home", "Supply failed at premises");
        // waitFor polls until the server's answer appears as the dialog title, because the title
        // is not there straight after the click.
        waitFor(() -> "Your complaint reference number is CB10000001".equals(dialogTitle()));
        StubServer.Complaint sent = server.complaint("CB10000001");
        // The fields are joined into one string so that a failure shows all four at once, and the
        // mobile number sent is the typed one, not the profile's.
        assertEquals("0412345678|Home|1|0719988776", sent.AcctNo + "|" + sent.AcctName + "|" + sent.ComplainTypeId + "|" + sent.MobilePhNo);
        // The rebuilt form starts over from no choice and the profile's phones
        View cleared = form(main).getView();
        assertEquals("Select an account|Select complaint type|0771234567|0112345678",
                ((Spinner) cleared.findViewById(R.id.spinnerAcctNo)).getSelectedItem() + "|"
                        + ((Spinner) cleared.findViewById(R.id.spinnerComplainTypes)).getSelectedItem() + "|"
                        + text(cleared, R.id.mobilephone) + "|" + text(cleared, R.id.landphone));
        // Only one complaint is on the server, because the blocked Shop attempt sent nothing.
        assertEquals(1, server.complaints().size());
        // The local copy is stored with status "0" under the new reference as soon as the server
        // answers.
        Complain kept = Globals.dbHandler.GetAllComplains().get(0);
        assertEquals("CB10000001|0412345678|0", kept.ComplainId + "|" + kept.AcctNo + "|" + kept.StatusId);
        // The photo upload is awaited on its own. The log line then shows that it was named after
        // the reference and sent by the signed-in user.
        waitFor(() -> server.complaint("CB10000001").Photo != null);
        assertTrue(server.log().stream().anyMatch(l -> l.endsWith("received as breakdown_image*CB10000001 from demo_user01")));

        // A second complaint for the account is refused locally with a toast while the first is
        // still stored, and the server count stays at one.
        send(main, "Home", "Meter burning");
        waitFor(() -> "Please wait your current complain processed.".equals(latestToast()));
        assertEquals(1, server.complaints().size());
    }

    @Test
    public void formChecksSendNothingAndTheClearedFormCarriesNoPhoto() throws Exception {
        MainActivity main = complaintsOf("demo_user01", "demo123");
        View form = form(main).getView();
        // The checks run in a fixed order (account, type, mobile, land phone), and each click
        // stops at the first failing one and shows its toast.
        form.findViewById(R.id.btnCreateComplain).performClick();
        assertEquals("Please select an account.", latestToast());
        choose(form, R.id.spinnerAcctNo, "Home");
        form.findViewById(R.id.btnCreateComplain).performClick();
        assertEquals("Please select a complain type.", latestToast());
        choose(form, R.id.spinnerComplainTypes, "Flood");
        ((TextView) form.findViewById(R.id.mobilephone)).setText("077123456");
        // This mobile number has nine digits and is rejected; the ten-digit one typed next passes.
        form.findViewById(R.id.btnCreateComplain).performClick();
        assertEquals("Please provide valid mobile phone number.", latestToast());
        ((TextView) form.findViewById(R.id.mobilephone)).setText("0771234567");
        ((TextView) form.findViewById(R.id.landphone)).setText("011234567");
        // A nine-digit land phone is rejected, but an empty one is accepted, since the later send
        // succeeds with the field cleared.
        form.findViewById(R.id.btnCreateComplain).performClick();
        assertEquals("Please provide valid land phone number.", latestToast());
        ((TextView) form.findViewById(R.id.landphone)).setText("");
        // The short idle gives any request that slipped through time to arrive before the test
        // checks that the server got nothing.
        idle(100);
        assertTrue(server.complaints().isEmpty());

        // A photo attached to a complaint that the interruption blocked is gone from the cleared form
        attachPhoto(main);
        // The interruption blocks Shop and the form is cleared, so the image view attached above
        // is hidden again.
        send(main, "Shop", "Flood");
        assertEquals(View.GONE, form(main).getView().findViewById(R.id.image).getVisibility());
        // Home is not blocked and goes through, and its reference is CB10000001 again because this
        // test's server starts empty.
        send(main, "Home", "Flood");
        waitFor(() -> server.complaint("CB10000001") != null);
        // The wait runs past the point where an upload would begin, so no Photo and no UploadFiles
        // request in the log mean none was made.
        idle(300);
        assertNull(server.complaint("CB10000001").Photo);
        assertFalse(server.log().stream().anyMatch(l -> l.contains("UploadFiles")));
    }

    @Test
    public void mapComplaintIsSentWithThePickedPlace() {
        MainActivity main = complaintsOf("demo_user01", "demo123");
        // Choosing the map option starts the place picker for a result, and its request code must
        // be the fragment's constant for the reply to reach the form.
        form(main).getView().findViewById(R.id.rbMap).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ComplainTabFragment.PLACE_PICKER_REQ_CODE, picker.requestCode);
        // The picker's reply is faked with the same extras the place picker returns: name,
        // address, latitude and longitude.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Galle Face Green")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "Galle Road, Colombo 03")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 6.9271)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, 79.8449));
        // The fragment's static map gets one marker at the picked coordinates.
        Marker marker = ComplainTabFragment.mGoogleMap.getMarkers().get(0);
        assertEquals(new LatLng(6.9271, 79.8449), marker.getPosition());
        View form = form(main).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.map_view).getVisibility());
        // No account is chosen, because a map complaint is sent with only a type.
        choose(form, R.id.spinnerComplainTypes, "Conductor Burning");
        form.findViewById(R.id.btnCreateComplain).performClick();
        waitFor(() -> "Your complaint reference number is CB10000001".equals(dialogTitle()));
        StubServer.Complaint sent = server.complaint("CB10000001");
        // The place name is sent as AcctName and its address as Address, while AcctNo stays empty.
        assertEquals("6.9271|79.8449||Galle Face Green|Galle Road, Colombo 03|5",
                sent.Lat + "|" + sent.Lon + "|" + sent.AcctNo + "|" + sent.AcctName + "|" + sent.Address + "|" + sent.ComplainTypeId);

        // The next map complaint, its picker cancelled, does not take the earlier place
        form(main).getView().findViewById(R.id.rbMap).performClick();
        // A cancelled picker hands back RESULT_CANCELED and a null intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        choose(form(main).getView(), R.id.spinnerComplainTypes, "Conductor Burning");
        form(main).getView().findViewById(R.id.btnCreateComplain).performClick();
        // The server log counts a second create request, yet the server still stores only one
        // complaint.
        waitFor(() -> server.log().stream().filter(l -> l.startsWith("POST /CebCare/CreateComplain")).count() == 2);
        assertEquals(1, server.complaints().size());
    }

    @Test
    public void previousComplaintsFollowTheServerThenWithdrawTrackAndDelete() {
        // Only sign-in is used here, because this complaint is created through Sync directly
        // rather than through the form.
        MainActivity main = signIn("demo_user01", "demo123");
        waitFor(() -> Globals.mCustomers.size() == 2);
        Complain complain = new Complain();
        complain.AcctNo = "0412345678";
        complain.AcctName = "Home";
        complain.CategoryId = "1";
        complain.ComplainTypeId = "1";
        complain.MobilePhNo = "0771234567";
        // The test waits on the local database because the row is stored only after the server
        // answers.
        Sync.CreateComplain(main, complain);
        waitFor(() -> Globals.dbHandler.GetAllComplains().size() == 1);
        assertEquals("0", Globals.dbHandler.GetAllComplains().get(0).StatusId);
        openScreen(main, R.id.nav_complains); // the screen asks for the statuses as it opens
        // rowText joins id, account name, account number, status label and type, in that order.
        waitFor(() -> rowText(main).equals("CB10000001|Home|0412345678|Waiting to deliver breakdown crew|Supply failed at premises"));

        // Changing the status on the server and reopening the screen is what refreshes the row
        // from the server.
        server.setComplainStatus("CB10000001", StubServer.STATUS_ACKNOWLEDGED);
        openScreen(main, R.id.nav_complains);
        waitFor(() -> rowText(main).contains("|Breakdown crew acknowledged|"));
        // While the crew has acknowledged the complaint, Delete is disabled.
        assertFalse(row(main).findViewById(R.id.btnDelete).isEnabled());

        // Withdraw asks for confirmation first, and only the positive button sends it.
        row(main).findViewById(R.id.btnWithdraw).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Complain CB10000001 withdrawn".equals(latestToast()));
        assertEquals(StubServer.STATUS_WITHDRAWN, server.complaint("CB10000001").StatusId);
        assertTrue(rowText(main).contains("|Withdrawn by customer|"));
        // After withdrawal the Withdraw button is disabled and Delete can be used, as the last
        // step shows.
        assertFalse(row(main).findViewById(R.id.btnWithdraw).isEnabled());

        // Live tracking opens WebViewActivity with a url built from the server's base and the
        // complaint reference.
        row(main).findViewById(R.id.btnLiveTrack).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(server.url() + "/public/livetrack/CB10000001", track.getStringExtra("url"));

        row(main).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks the delete posted, so its toast and the emptied list can be read.
        idle(0);
        assertEquals("Complain CB10000001 Deleted", latestToast());
        // row gives null once the list has no children.
        assertNull(row(main));
        assertTrue(Globals.dbHandler.GetAllComplains().isEmpty());
    }

    /**
     * Signs in, waits for both accounts and at least one interruption, then opens the complaints
     * screen.
     */
    private MainActivity complaintsOf(String user, String password) {
        MainActivity main = signIn(user, password);
        waitFor(() -> Globals.mCustomers.size() == 2 && !Globals.Interruptions.isEmpty());
        openScreen(main, R.id.nav_complains);
        return main;
    }

    /**
     * Pending transactions run on both the activity's and the screen's child manager, because the
     * form is a child fragment that can be replaced after a send. Only a form with a view is
     * returned, and the test fails if none is found.
     */
    private static ComplainTabFragment form(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment host = screen(main);
        host.getChildFragmentManager().executePendingTransactions();
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof ComplainTabFragment && f.getView() != null) return (ComplainTabFragment) f;
        throw new AssertionError("no complaint form");
    }

    /** Fills the form for an account and a type, and taps Create. */
    private static void send(MainActivity main, String account, String type) {
        // A fresh form view is taken on each call, since a previous send may have rebuilt it.
        View form = form(main).getView();
        choose(form, R.id.spinnerAcctNo, account);
        choose(form, R.id.spinnerComplainTypes, type);
        form.findViewById(R.id.btnCreateComplain).performClick();
        // The idle lets the click's immediate effects (toast, dialog, cleared form) show, while
        // callers that need the server's answer still poll.
        idle(100);
    }

    /**
     * Selects the first item whose label starts with the given text, so callers can pass just the
     * leading part of a label. The test fails if no item matches.
     */
    private static void choose(View form, int spinnerId, String startsWith) {
        Spinner spinner = form.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).startsWith(startsWith)) {
                spinner.setSelection(i);
                return;
            }
        }
        fail("no " + startsWith);
    }

    /** Attaches a photo through the cropper, whose result the host hands to MainActivity. */
    private static void attachPhoto(MainActivity main) throws Exception {
        form(main).getView().findViewById(R.id.btnAttach).performClick();
        cropPickedImage(main);
        // The image view becomes visible only once the cropped picture has reached the form.
        assertEquals(View.VISIBLE, form(main).getView().findViewById(R.id.image).getVisibility());
    }

    /**
     * Returns null when there is no dialog or the latest one has been dismissed, so a polled title
     * never matches an old closed dialog.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : text(dialog, R.id.title);
    }

    private static View row(MainActivity main) {
        // The list is laid out first so that its children exist, and only the first row is read.
        RecyclerView list = laidOut((RecyclerView) main.findViewById(R.id.recycler_view_list));
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }

    private static String rowText(MainActivity main) {
        View row = row(main);
        StringBuilder text = new StringBuilder();
        // The ids are read in this order to match the strings the tests compare.
        for (int id : new int[]{R.id.complainId, R.id.txtAcctName, R.id.txtAcctNo, R.id.status, R.id.type})
            text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        return text.toString();
    }
}
