package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torsalin.lk.cebcare.Models.Customer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.StubServer;

/**
 * Starts the server replacement on 127.0.0.1 for each test, points the app at it, and resets
 * the app's process-wide state, as a fresh process would have it.
 */
public abstract class AppTestBase {

    /** The project's folder: tests run in "/", as the app does on a device. */
    public static final String BASEDIR = System.getProperty("project.basedir", ".");

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Paths.get(BASEDIR, "stubs/server/seed.json"));
        Globals.ServerUrl = server.url();
        Globals.mToken = null;
        Globals.dbHandler = null;
        Globals.mCustomer = null;
        Globals.mCustomers = new HashMap<String, Customer>();
        Globals.Interruptions = new ArrayList<>();
        Globals.mLoadProfile = null;
        Globals.NotificationImagesList = new ArrayList<>();
        Globals.StatusTypes = new ArrayList<>();
        Globals.ComplainTypesList = new ArrayList<>();
        Globals.ComplainTypesListShort = new ArrayList<>();
        Globals.mAgendaCalendarView = null;
        // A new process has no receivers left from the screens of earlier tests.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and the clock) until done is true: OkHttp answers on its own threads. */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting on the main looper");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed work (the drawer's 250 ms, toasts) run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) fail("nothing handled the click on " + activity.getResources().getResourceEntryName(id));
        idle(0);
    }

    /** Signs in on the login screen as a user would, and opens the Home screen it starts. */
    protected MainActivity signIn(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, userName);
        type(login, R.id.password, password);
        click(login, R.id.sign_in_button);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return startMain(next);
    }

    protected MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(300);
        return main;
    }

    /** Taps a drawer item and lets the 250 ms navigation run. */
    protected static void openScreen(MainActivity main, int navId) {
        main.onNavigationItemSelected(MainActivity.mNavigationView.getMenu().findItem(navId));
        idle(400);
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** A photo the user picks: a JPEG in the app's cache. */
    protected static File pickedImage(Activity activity) throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        return picked;
    }

    /** The host's part in the crop the app started (request 203): a photo is picked, the result goes to MainActivity. */
    protected static void cropPickedImage(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pickedImage(main))));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** Lays a list out on a tall screen, so that its rows exist to be read. */
    protected static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        return view;
    }

    /** The text that a TextView under root shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static <T> T screen(AppCompatActivity activity) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment;
    }
}
