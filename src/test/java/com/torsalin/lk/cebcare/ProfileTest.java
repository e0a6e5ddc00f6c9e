/*
 * Drives the profile screen against the stub server through the helpers of AppTestBase: signIn,
 * openScreen, waitFor and server. Each test signs in, opens the profile screen and works its
 * buttons or dialogs. It then checks the widgets together with the stub server's stored user and
 * its request log. Dialog fields are filled through set, and a valid save is expected to end in
 * assertSignedOut's state. Validation rows run through checkEach, which puts each good value back
 * so that only one field is ever bad.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsalin.lk.cebcare.Fragments.ProfileFragment;
import com.torsalin.lk.cebcare.sync.Sync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.StubServer;

/** Profile screen, edit profile details, change password, change profile photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsNamePhonesAndTheServersPhoto() throws Exception {
        MainActivity main = signIn("demo_user01", "demo123");
        // Uploads a picked image as the "profile_image" kind; the wait below passes once the stub
        // server has recorded a photo name for the user.
        Sync.UploadFiles(main, Collections.singletonList(pickedImage(main).getPath()), "profile_image");
        waitFor(() -> !server.user("demo_user01").Photo.isEmpty());
        main = signIn("demo_user01", "demo123"); // the photo's address comes with the sign-in
        openScreen(main, R.id.nav_profile);
        ProfileFragment profile = screen(main);
        assertEquals("DEMO USER", text(profile, R.id.fullname));
        assertEquals("0771234567", text(profile, R.id.mobilephone));
        assertEquals("0112345678", text(profile, R.id.landphone));
        ImageView photo = profile.getView().findViewById(R.id.imgProfile);
        // The photo loads asynchronously, so the test waits until a bitmap drawable is in the
        // ImageView.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // Server log lines read "METHOD path -> status", so this proves the shown photo was
        // fetched from the server's uploads path with a 200.
        assertTrue(server.log().contains("GET /uploads/" + server.user("demo_user01").Photo + " -> 200"));
    }

    @Test
    public void editedDetailsReachTheServerThenTheUserIsSignedOut() {
        MainActivity main = profileOf("demo_user01", "demo123");
        click(main, R.id.btnEditProfile);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog opens filled with the account's current details.
        assertEquals("demo.user@example.com", text(dialog, R.id.email));
        set(dialog, R.id.fullname, "Demo Renamed");
        set(dialog, R.id.nidNumber, "901234567v");
        set(dialog, R.id.mobilephone, "0759876543");
        set(dialog, R.id.landphone, "");
        dialog.findViewById(R.id.save_button).performClick();
        // Saving runs in the background; MainActivity finishing marks the end of the
        // save-then-sign-out flow.
        waitFor(main::isFinishing);
        StubServer.User user = server.user("demo_user01");
        // The NID typed as "901234567v" must arrive as "901234567V", and the cleared land phone
        // arrives as an empty string after the last "|".
        assertEquals("Demo Renamed|demo.user@example.com|901234567V|0759876543|",
                user.FullName + "|" + user.Email + "|" + user.Nid + "|" + user.Mobile + "|" + user.Land);
        assertSignedOut(main);
    }

    @Test
    public void passwordChangeNeedsTheSavedPasswordThenReachesTheServer() {
        // As an earlier version left after registering on this device
        Common.WriteStringPreferences(RuntimeEnvironment.getApplication(), "last_password", "demo123");
        MainActivity main = profileOf("demo_user01", "demo123");
        click(main, R.id.btnChangePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        set(dialog, R.id.old_password, "demo124");
        set(dialog, R.id.password, "secret9");
        set(dialog, R.id.confirm_password, "secret9");
        dialog.findViewById(R.id.save_button).performClick();
        // The wrong old password is refused against the saved "last_password" with the dialog
        // still open; the single ChangePassword POST counted below shows this attempt sent
        // nothing.
        assertEquals("Invalid password", error(dialog, R.id.old_password));
        set(dialog, R.id.old_password, "demo123");
        dialog.findViewById(R.id.save_button).performClick();
        waitFor(main::isFinishing);
        assertEquals("secret9", server.user("demo_user01").Password);
        assertEquals(1, server.log().stream().filter(l -> l.startsWith("POST /CebCare/ChangePassword")).count());
        assertSignedOut(main);
        // After sign-out the launcher is started again, and idle(0) runs its pending work so it
        // has started LoginActivity; that login must not be prefilled with the new password.
        Activity selector = Robolectric.buildActivity(SelectorActivity.class).setup().get();
        idle(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(selector).getNextStartedActivity()).setup().get();
        assertEquals("", text(login, R.id.password));
    }

    @Test
    public void dialogChecksSendNothingAndARefusalKeepsTheUserIn() {
        MainActivity main = profileOf("demo_user01", "demo123");
        click(main, R.id.btnEditProfile);
        Dialog edit = ShadowDialog.getLatestDialog();
        // Each row holds a field id, a bad value and the error that field must show, for example
        // "90123456V", which has one digit fewer than the accepted "901234567v".
        Object[][] editCases = {
                {R.id.fullname, "", "Full name required"},
                {R.id.email, "demo.example.com", "Invalid e mail"},
                {R.id.nidNumber, "", "National identity card number required"},
                {R.id.nidNumber, "90123456V", "National identity card number is invalid"},
                {R.id.mobilephone, "", "Mobile phone number required"},
                {R.id.mobilephone, "0791234567", "Invalid mobile phone number"},
                {R.id.landphone, "0712345678", "Invalid land phone number"}};
        checkEach(edit, editCases);
        click(main, R.id.btnChangePassword);
        Dialog password = ShadowDialog.getLatestDialog();
        set(password, R.id.old_password, "demo123");
        set(password, R.id.password, "secret9");
        set(password, R.id.confirm_password, "secret9");
        Object[][] passwordCases = {
                {R.id.old_password, "", "Old password required"},
                {R.id.password, "", "New password required"},
                {R.id.password, "abcd", "Password must have at least 5 characters"},
                {R.id.confirm_password, "", "Confirm password required"},
                {R.id.confirm_password, "secret8", "Confirm password does not matching"}};
        checkEach(password, passwordCases);
        // Lets any queued background requests run, so a missing log entry really means that no
        // request was sent.
        idle(100);
        String log = String.join("\n", server.log());
        assertFalse(log, log.contains("UpdateProfileDetails") || log.contains("ChangePassword"));

        // The password was changed elsewhere: the server refuses the saved one and the user stays in
        server.user("demo_user01").Password = "changed1";
        // checkEach left valid values in the password dialog, so this save reaches the server,
        // which now refuses the old password "demo123".
        password.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Fail.. ".equals(latestToast()));
        // On the "Fail.. " toast the activity keeps running and the server password stays as set.
        assertFalse(main.isFinishing());
        assertEquals("changed1", server.user("demo_user01").Password);
    }

    @Test
    public void changedPhotoIsUploadedAndShown() throws Exception {
        MainActivity main = profileOf("demo_user01", "demo123");
        ImageView photo = main.findViewById(R.id.imgProfile);
        Drawable before = photo.getDrawable();
        click(main, R.id.btnChangeProfileImage);
        cropPickedImage(main);
        waitFor(() -> !server.user("demo_user01").Photo.isEmpty());
        String name = server.user("demo_user01").Photo;
        // The stored name must be the user id, a dash, digits and ".jpg", e.g. "U1001-17.jpg".
        assertTrue(name, name.matches("U1001-\\d+\\.jpg"));
        assertNotNull(server.file(name));
        // A different drawable object shows that the ImageView was given a new image after the
        // crop.
        assertNotSame(before, photo.getDrawable());
        assertNotNull(photo.getDrawable());
    }

    /**
     * Signs in and opens the profile screen, the starting point of most tests here.
     */
    private MainActivity profileOf(String user, String password) {
        MainActivity main = signIn(user, password);
        openScreen(main, R.id.nav_profile);
        return main;
    }

    /** Sets each bad value in turn on an otherwise valid form, and expects its error and an open dialog. */
    private static void checkEach(Dialog dialog, Object[][] cases) {
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            // The current valid text is kept so that it can be restored after the bad value has
            // been tried.
            String good = text(dialog, id);
            set(dialog, id, (String) c[1]);
            dialog.findViewById(R.id.save_button).performClick();
            // set cleared the field's error, so a match here can only come from this save.
            assertEquals(c[2], error(dialog, id));
            // An open dialog means the save was refused locally.
            assertTrue(dialog.isShowing());
            set(dialog, id, good);
        }
    }

    private void assertSignedOut(MainActivity main) {
        // The toast text carries a trailing space.
        assertEquals("Successful.. ", latestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectorActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only when false was actually stored.
        assertFalse(Common.ReadBooleanPreferences(main, "keep_sign_in", true));
    }

    /**
     * Clears any shown error after writing, so that error() afterwards reflects only the next
     * save.
     */
    private static void set(Dialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
        ((TextView) dialog.findViewById(id)).setError(null);
    }

    private static String text(ProfileFragment fragment, int id) {
        // Reads through the fragment's root view with the base class helper.
        return text(fragment.getView(), id);
    }

    private static String error(Dialog dialog, int id) {
        CharSequence error = ((TextView) dialog.findViewById(id)).getError();
        // Returns null when no error is shown, so comparing it with an expected message fails the
        // assertion instead of throwing.
        return error == null ? null : error.toString();
    }
}
