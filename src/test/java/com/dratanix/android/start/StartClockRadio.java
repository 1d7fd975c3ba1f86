/*
 * Runs the program's start-up under Robolectric, one screen at a time: it builds the launcher
 * activity, then every activity that one starts, in turn. On each step, a newly shown dialog is
 * printed and drawn, and one queued button press is applied to it. Failing that, the next started
 * activity is built. When nothing more starts, the last screen is printed and the run ends. show
 * keeps a shared counter, so the printed screen numbers and the picture file names always match.
 */
package com.dratanix.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.ClockRadioByPN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the program as a phone does, under Robolectric: the launcher intent builds ClockRadioByPN,
 * each activity the program starts is built in turn, and every screen is printed (its visible
 * texts) and drawn to target/start/NN.png. The device's part only: the user's presses are the
 * dialog buttons named in -Dpress (comma separated, default OK).
 * Run: mvn -B test -Dtest=StartClockRadio -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartClockRadio {

    /**
     * Counts the screens drawn so far. The next picture is numbered mShot + 1.
     */
    private int mShot = 0;

    @Test
    public void start() throws Exception {
        // The presses are used in order, one for each new AlertDialog. Once the queue is empty,
        // later dialogs are only shown.
        Deque<String> presses = new ArrayDeque<>(Arrays.asList(System.getProperty("press", "OK").split(",")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ClockRadioByPN.class);
        ProgramStart.bootDevice();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(ClockRadioByPN.class, launcher).setup();
        Dialog shown = null;
        // The run is capped at 20 steps, so a program that keeps opening screens still ends.
        for (int step = 0; step < 20; step++) {
            ProgramStart.settle();
            Activity activity = controller.get();
            Dialog dialog = null;
            // Of all dialogs ever shown, the last one still showing is taken as the current one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    dialog = d;
                }
            }
            // A dialog that was already drawn is not drawn again. After a press, the loop settles
            // again and looks for the next change.
            if (dialog != null && dialog != shown) {
                shown = dialog;
                show("dialog over " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                if (dialog instanceof AlertDialog && !presses.isEmpty()) {
                    press((AlertDialog) dialog, presses.poll());
                }
                continue;
            }
            // A null result means the program started nothing more, so this step is the end of the
            // run.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                if (activity.isFinishing()) {
                    System.out.println("== the program closed");
                } else {
                    show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                }
                return;
            }
            // The current activity is only stopped, not destroyed, when it is not finishing and
            // the next screen is a different class, so it stays as it would under a newer screen.
            // In every other case it is destroyed.
            if (!activity.isFinishing() && next.getComponent() != null
                    && !next.getComponent().getClassName().equals(activity.getClass().getName())) {
                controller.pause().stop();
            } else {
                controller.pause().stop().destroy();
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, next).setup();
        }
    }

    /** Lets the program's threads and the main looper run until nothing is left to do. */

    private static void press(AlertDialog dialog, String text) {
        // The positive, negative and neutral buttons are tried in that order. The first whose text
        // matches, ignoring case, is clicked.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && text.equalsIgnoreCase(button.getText().toString())) {
                System.out.println("== press " + text);
                button.performClick();
                return;
            }
        }
        System.out.println("== no button " + text);
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== screen " + (mShot + 1) + ": " + name);
        printTexts(root);
        // The view is measured and laid out at exactly 480 × 800 before drawing, because a decor
        // view that was never laid out would draw nothing useful.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // The pre-increment makes the first picture 01.png, matching "screen 1" printed above.
        File png = new File(dir, String.format("%02d.png", ++mShot));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all of its children, so hidden texts
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
