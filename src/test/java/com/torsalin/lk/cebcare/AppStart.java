/*
 * Starts the app as a launcher would, follows each screen it opens, and saves a picture and the
 * visible texts of the last screen. start() builds the launcher activity from a MAIN/LAUNCHER
 * intent and runs the main looper until that activity starts another one. follow() then builds
 * that next activity from the queued intent. When the start.user property is set and the login
 * screen is reached, start() signs in and follows once more. save() draws the window into
 * target/start/screen.png and writes the texts that collectTexts gathers into screen.txt.
 */
package com.torsalin.lk.cebcare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Starts the app the way its host does: the server replacement, then the manifest's launcher
 * activity, following each screen it opens. Writes target/start/screen.png and screen.txt.
 * Run: mvn -B test -Dtest=AppStart   (sign in: -Dstart.user=demo_user01 -Dstart.password=demo123)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = getLauncherIntent();
        Activity screen = Robolectric.buildActivity(SelectorActivity.class, launch).setup().get();
        // The lambda below needs an effectively final variable, and screen is reassigned after it.
        final Activity selector = screen;
        // follow() needs a queued start, or getNextStartedActivity returns null and the component
        // lookup throws; the wait gives up after 15 seconds.
        waitFor(() -> shadowOf(selector).peekNextStartedActivity() != null);
        screen = follow(screen);

        String user = System.getProperty("start.user");
        // Without the property, or on any other screen, whichever screen was reached is saved as
        // it is.
        if (user != null && screen instanceof LoginActivity) {
            type(screen, R.id.username, user);
            // A missing password property types an empty password.
            type(screen, R.id.password, System.getProperty("start.password", ""));
            click(screen, R.id.sign_in_button);
            final Activity login = screen;
            // A toast also ends the wait, so a sign-in that stays on the login screen is saved
            // instead of timing out.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || latestToast() != null);
            // Only peeks, so the intent stays queued for follow() to take.
            if (shadowOf(login).peekNextStartedActivity() != null) screen = follow(screen);
            idle(2000);
        }
        save(screen);
    }

    private Intent getLauncherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // An explicit component, so the intent reaches SelectorActivity without resolving the
        // launcher through the package manager.
        intent.setClassName("com.torsalin.lk.cebcare", SelectorActivity.class.getName());
        return intent;
    }

    /** Opens the activity that the given one started, as the host would. */
    private Activity follow(Activity from) throws Exception {
        // Takes the intent off the queue, so a second call sees only a later start.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // Lets work that the new screen posted run before it is read.
        idle(500);
        return activity;
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File(BASEDIR, "target/start");
        dir.mkdirs();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(new File(dir, "screen.png"))) {
            // compress returns false when it fails, which fails the test instead of leaving a
            // broken file.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        // The first line names the activity, and the texts follow it.
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName() + "\n");
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(texts);
        }
        System.out.println("Screen: " + new File(dir, "screen.png").getAbsolutePath() + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, so texts on GONE or INVISIBLE parents are left
        // out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field shows its hint instead, so blank inputs still appear in the list.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, which follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
