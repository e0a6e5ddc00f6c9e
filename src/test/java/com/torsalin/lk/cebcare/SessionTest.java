/*
 * Tests the session's life: the launcher SelectorActivity choosing a screen, sign-in, a kept
 * session, registration, password reset by SMS code, logout and token renewal, all against the
 * stub server. start runs the launcher and returns the intent of the screen it chose. requestReset
 * and saveReset drive the two reset dialogs. press finds buttons by their label, and count and
 * toasts measure server log lines and shown toasts. Stored preferences are read through pref and
 * Common, so each test checks what the app keeps between launches.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torsalin.lk.cebcare.Fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Start, sign in, kept session, register, forgotten password, log out, token renewal. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void startWithoutSessionOpensLogin() {
        // Without a kept session the launcher picks login and asks the server for no token.
        assertEquals(LoginActivity.class.getName(), start(null).getComponent().getClassName());
        assertEquals(0, count("POST /AuthToken"));
    }

    @Test
    public void signInOpensHome() {
        MainActivity main = signIn("demo_user01", "demo123");
        assertNotNull(main);
        assertTrue(screen(main) instanceof HomeFragment);
        // Signing in stores the password, the user id, email, NID, a token and keep_sign_in set to
        // true.
        assertEquals("demo123", Common.ReadStringPreferences(main, "password", ""));
        assertEquals("U1001", pref("user_id"));
        assertEquals(server.user("demo_user01").Email, pref("email"));
        assertEquals(server.user("demo_user01").Nid, pref("nid"));
        assertFalse(pref("access_token").isEmpty());
        assertTrue(Common.ReadBooleanPreferences(main, "keep_sign_in", false));
    }

    @Test
    public void signInStaysOnLoginForEmptyFieldOrWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked in order: the username first, and the password only once a
        // username is filled in.
        click(login, R.id.sign_in_button);
        assertEquals("Username required", error(login, R.id.username));
        type(login, R.id.username, "demo_user01");
        click(login, R.id.sign_in_button);
        assertEquals("Password required", error(login, R.id.password));
        assertEquals(0, count("POST /AuthToken"));

        type(login, R.id.password, "wrong1");
        click(login, R.id.sign_in_button);
        waitFor(() -> toasts() > 0);
        // The server's refusal text is shown in a toast with a 400 logged, and login stays open.
        assertEquals("Login failed..\nInvalid username or password. ", latestToast());
        assertEquals(1, count("POST /AuthToken -> 400"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        // The default is false, so a stored true would fail this check.
        assertFalse(Common.ReadBooleanPreferences(login, "keep_sign_in", false));
    }

    @Test
    public void keptSessionSignsInByItself() {
        signIn("demo_user01", "demo123");
        String first = pref("access_token");
        Intent next = start(null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The kept session makes the launcher sign in again by itself: a second successful token
        // request and a different access token.
        assertEquals(2, count("POST /AuthToken -> 200"));
        assertNotEquals(first, pref("access_token"));
        assertTrue(screen(startMain(next)) instanceof HomeFragment);

        // A kept session that the server no longer accepts lands on the login screen
        server.user("demo_user01").Password = "changed1";
        // After the password changes on the server the kept sign-in is refused, and the launcher
        // falls back to login.
        assertEquals(LoginActivity.class.getName(), start(null).getComponent().getClassName());
    }

    @Test
    public void registerReturnsToPrefilledLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btnRegister);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        fillRegister(register, "new_user_0001");
        press(register, "Register");
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals("Registration successful.. ", latestToast());
        // pref gives "" for a missing value as well, so this only shows that no non-empty
        // "last_password" is stored.
        assertEquals("", pref("last_password"));
        assertEquals("Nimal Perera", server.user("new_user_0001").FullName);
        assertEquals("123456789V", server.user("new_user_0001").Nid);

        LoginActivity back = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        // The login screen opened after registration arrives filled with the new username and
        // password.
        assertEquals("new_user_0001", text(back, R.id.username));
        assertEquals("secret1", text(back, R.id.password));
        click(back, R.id.sign_in_button);
        waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
        assertEquals("new_user_0001", pref("user_name"));
    }

    @Test
    public void registerRefusesBadFieldsAndTakenName() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds a field id, a bad value and the error that field must show, for example
        // "user_0001", which is refused as shorter than 10 characters.
        Object[][] bad = {
                {R.id.fullname, "", "Full name required"},
                {R.id.email, "nimal@mail", "Valid e mail required"},
                {R.id.nidNumber, "", "National identity card number required"},
                {R.id.nidNumber, "12345678V", "National identity card number is invalid"},
                {R.id.mobilephone, "", "Mobile phone number required"},
                {R.id.mobilephone, "0731234567", "Invalid mobile phone number"},
                {R.id.landphone, "0771234567", "Invalid land phone number"},
                {R.id.username, "", "Username required"},
                {R.id.username, "user_0001", "Username must have at least 10 characters"},
                {R.id.username, "new user 0001", "No spaces allowed"},
                {R.id.password, "", "Password required"},
                {R.id.password, "abcd", "Password must have at least 5 characters"},
                {R.id.confirm_password, "", "Confirm password required"},
                {R.id.confirm_password, "secret2", "Confirm password does not matching"}};
        for (Object[] c : bad) {
            // The form is refilled with valid values before every row, so only the row's field is
            // bad.
            fillRegister(register, "new_user_0001");
            type(register, (Integer) c[0], (String) c[1]);
            press(register, "Register");
            assertEquals(c[2], error(register, (Integer) c[0]));
        }
        // Counts any log line naming the Register path, so no registration request of any kind was
        // made.
        assertEquals(0, count("/CebCare/Register"));

        // A complete valid form with a username that is already taken; the server refuses it with
        // 400, and the existing user's password stays unchanged.
        fillRegister(register, "demo_user01");
        press(register, "Register");
        waitFor(() -> toasts() > 0);
        assertEquals("Registration fail..\nUsername already exists. ", latestToast());
        assertEquals(1, count("/CebCare/Register/ -> 400"));
        assertEquals("demo123", server.user("demo_user01").Password);
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        Dialog reset = requestReset("demo_user01", "0771234567");
        assertEquals("Successful. You will receive SMS with password reset 6 digit cord shortly ", latestToast());
        assertEquals("demo_user01", text(reset, R.id.username));
        // smsCode reads the code from the stub server's log.
        saveReset(reset, smsCode(), "fresh12");
        waitFor(() -> count("/CebCare/ResetPassword/ -> 200") == 1);
        waitFor(() -> "Password changed successfully.. ".equals(latestToast()));
        // The reset dialog closes after a successful change.
        assertFalse(reset.isShowing());

        // Signing in with the new password proves the reset took effect.
        signIn("demo_user01", "fresh12");
        assertEquals("fresh12", pref("password"));
    }

    @Test
    public void forgottenPasswordTellsUnknownUserAndWrongCode() {
        // requestReset returns null when no reset dialog follows the request.
        assertNull(requestReset("nobody_here", "0771234567"));
        assertEquals("Password reset failed. User not found.. ", latestToast());
        assertNull(requestReset("demo_user01", "0779999999"));
        assertEquals("Password reset failed. Invalid mobile phone number .. ", latestToast());

        Dialog reset = requestReset("demo_user01", "0771234567");
        String code = smsCode();
        // Picks a six-digit code that surely differs from the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        saveReset(reset, wrong, "fresh12");
        waitFor(() -> "Password reset failed. Invalid reset code.. ".equals(latestToast()));
        assertEquals("demo123", server.user("demo_user01").Password);
    }

    @Test
    public void logoutClearsSessionAndShowsLogin() {
        MainActivity main = signIn("demo_user01", "demo123");
        openScreen(main, R.id.nav_logout);
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectorActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(Common.ReadBooleanPreferences(main, "keep_sign_in", true));
        // Read with a null default, so null means the value was removed.
        assertNull(Common.ReadStringPreferences(main, "user_name", null));
        assertNull(Common.ReadStringPreferences(main, "password", null));
        assertEquals(LoginActivity.class.getName(), start(relaunch).getComponent().getClassName());
        // The relaunch reaches login with no new token request; the single one comes from signIn.
        assertEquals(1, count("POST /AuthToken"));
    }

    @Test
    public void expiredTokenIsRenewedOnResume() {
        MainActivity main = signIn("demo_user01", "demo123");
        String old = pref("access_token");
        // Puts the stored expiry one second in the past.
        Common.WriteLongPreferences(main, "expire_time", System.currentTimeMillis() - 1000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Pausing then resuming runs the activity's resume path, which finds the expired token and
        // renews it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> !old.equals(pref("access_token")));
        assertEquals(2, count("POST /AuthToken -> 200"));
        // The renewed token carries an expiry in the future, and the in-memory token matches the
        // stored one.
        assertTrue(Common.ReadLongPreferences(main, "expire_time", 0) > System.currentTimeMillis());
        assertEquals(pref("access_token"), Globals.mToken.access_token);
    }

    @Test
    public void renewalOnlyWhenExpiredAndRefusalEndsSession() {
        MainActivity main = signIn("demo_user01", "demo123");
        assertTrue(Common.RenewToken(main));
        // While the token has not expired, RenewToken returns true without asking the server.
        assertEquals(1, count("POST /AuthToken"));

        server.user("demo_user01").Password = "changed1";
        Common.WriteLongPreferences(main, "expire_time", System.currentTimeMillis() - 1000);
        // Once expired and refused by the server, RenewToken returns false and the session is
        // cleared in the background, hence the wait.
        assertFalse(Common.RenewToken(main));
        waitFor(() -> !Common.ReadBooleanPreferences(main, "keep_sign_in", true));
        assertNull(Common.ReadStringPreferences(main, "password", null));
        assertEquals(LoginActivity.class.getName(), start(null).getComponent().getClassName());
    }

    /** Starts the launcher and returns the screen it opens. */
    private Intent start(Intent launch) {
        Activity selector = Robolectric.buildActivity(SelectorActivity.class, launch).setup().get();
        // The launcher may pick its screen in the background, so the test waits for a started
        // activity.
        waitFor(() -> shadowOf(selector).peekNextStartedActivity() != null);
        assertTrue(selector.isFinishing());
        // getNextStartedActivity also removes the intent from the shadow's queue.
        return shadowOf(selector).getNextStartedActivity();
    }

    /** Asks for a reset code from the login screen; returns the reset dialog, or null when refused. */
    private Dialog requestReset(String user, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, user);
        click(login, R.id.btnForgotPassword);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(mobile);
        int before = toasts();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new toast is the signal that the server has answered.
        waitFor(() -> toasts() > before);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The reset dialog is recognized by its token field; a refusal leaves no such dialog
        // showing.
        return latest.isShowing() && latest.findViewById(R.id.token) != null ? latest : null;
    }

    /**
     * Fills the code and the same password into both password fields, then saves.
     */
    private static void saveReset(Dialog reset, String code, String password) {
        ((TextView) reset.findViewById(R.id.token)).setText(code);
        ((TextView) reset.findViewById(R.id.password)).setText(password);
        ((TextView) reset.findViewById(R.id.confirm_password)).setText(password);
        reset.findViewById(R.id.save_button).performClick();
    }

    private String smsCode() {
        String sms = null;
        for (String line : server.log())
            if (line.contains("your password reset code is")) sms = line;
        // Takes the last line that carries the code, whose final six characters are the code; it
        // needs such a line in the log, or sms stays null and the substring call throws.
        return sms.substring(sms.length() - 6);
    }

    private static void fillRegister(RegisterActivity register, String userName) {
        type(register, R.id.fullname, "Nimal Perera");
        type(register, R.id.email, "nimal@mail.lk");
        type(register, R.id.nidNumber, "123456789V");
        type(register, R.id.mobilephone, "0711234567");
        // The land phone is left empty, and the form is still accepted.
        type(register, R.id.landphone, "");
        type(register, R.id.username, userName);
        type(register, R.id.password, "secret1");
        type(register, R.id.confirm_password, "secret1");
    }

    /** Taps the button that shows the given text. */
    private static void press(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label in any case, so the
        // loop below still checks for equal text.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (((TextView) view).getText().toString().equals(label) && view.performClick()) {
                // Runs the work posted by the click before the test goes on.
                idle(0);
                return;
            }
        throw new AssertionError("no button " + label);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String pref(String name) {
        // A missing preference comes back as "".
        return Common.ReadStringPreferences(RuntimeEnvironment.getApplication(), name, "");
    }

    private static int toasts() {
        // Counts every toast shown since the test began.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /**
     * Counts log lines containing the given text anywhere, e.g. "POST /AuthToken -> 200".
     */
    private int count(String part) {
        int n = 0;
        for (String line : server.log())
            if (line.contains(part)) n++;
        return n;
    }
}
