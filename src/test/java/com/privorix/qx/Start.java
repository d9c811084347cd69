/*
 * Runs the app from its launcher intent and follows it like the system would, with a JUnitCore
 * entry point for use as a plain program. main() sets qx.server before the Robolectric test
 * starts, so the app created inside the test reaches the BackendServer that main() started. run()
 * keeps its own list of ActivityControllers as the back stack: each step it advances the looper,
 * pushes one newly started activity, removes finished ones and brings the exposed activity back to
 * the front. texts() turns the visible view tree into the printed screen text.
 */
package com.privorix.qx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The host's part (README "Start"): starts the backend stand-in, points the app at it, lets Robolectric create
 * the Application and the launcher activity, runs the main looper as the system would for a few seconds
 * (starting each activity an activity asks for), prints each screen it shows and saves a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * The property must be set before runClasses, because the Application reads it while
     * Robolectric creates it inside the test; the server is stopped only after the run, and the
     * exit code is 0 only when every test passed.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        System.setProperty("qx.server", server.start());
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(build(launch));
        String shown = "";
        // 160 steps of 50 ms give 8 seconds of looper time; the Thread.sleep(50) also gives real
        // time to HTTP threads, whose responses reach the app only when the looper is next idled.
        for (int step = 0; step < 160; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // At most one started activity is taken per step; the activity below is paused and
            // stopped before the new one is set up, as when a new screen covers it.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                stack.get(stack.size() - 1).pause().stop();
                stack.add(build(next));
            }
            // top is captured before the removal loop so it can be told apart from lower entries:
            // a finishing top is paused and stopped first, while lower entries are already stopped
            // and go straight to destroy.
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // Walking from the end means a removal never shifts an index the loop has still to
            // visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().isFinishing()) continue;
                ActivityController<? extends Activity> gone = stack.remove(i);
                (gone == top ? gone.pause().stop() : gone).destroy();
            }
            // An empty stack means every activity finished; run() then returns below without
            // taking a screenshot.
            if (stack.isEmpty()) break;
            // When the old top was removed, the activity now exposed is restarted and resumed, as
            // on a return from the back stack.
            if (top != stack.get(stack.size() - 1)) {
                top = stack.get(stack.size() - 1);
                top.restart().resume();
            }
            // The key joins the activity class and all visible text, so a line is printed only
            // when either changes; the time printed is the end of the step, so step 0 prints 50
            // ms.
            String screen = top.get().getClass().getName() + "\n" + texts(top.get().getWindow().getDecorView(), new StringBuilder());
            if (!screen.equals(shown)) {
                System.out.println("---- " + (step + 1) * 50 + " ms: " + screen);
                shown = screen;
            }
        }
        if (stack.isEmpty()) return;
        View decor = stack.get(stack.size() - 1).get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // Config qualifiers; the output path can be changed with the start.png system property.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Needs an explicit component in the intent, since the activity class is loaded from its class
     * name and must be a subclass of Activity.
     */
    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Depth-first in child order, skipping any subtree that is not shown; each non-empty text goes
     * on its own indented line, and the builder is shared, so the top-level return holds the whole
     * screen.
     */
    private static String texts(View view, StringBuilder out) {
        if (!view.isShown()) return out.toString();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out.toString();
    }
}
