/*
 * Helpers that drive a Robolectric start of the program as a device would. bootDevice prepares the
 * sticky battery state and the manifest's providers, toClock launches the start activity and
 * accepts the EULA, and follow builds whichever activity the program asked to start. settle,
 * called between every step, runs the main looper until no other thread is executing program code,
 * so background work finishes before the next step looks at the screen.
 */
package com.dratanix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.dratanix.android.app.clockradiobypn.ClockRadioByPN;
import com.dratanix.android.app.clockradiobypn.ClockRadioByPNActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's part of a start, for tests: the launcher intent, the user's OK on the EULA, and
 * each activity the program starts built in turn. Holds no program logic.
 */
public final class ProgramStart {

    private ProgramStart() {
    }

    /** Starts the program from its launcher intent, agrees to the EULA if it shows, returns the clock. */
    public static ClockRadioByPNActivity toClock() {
        Application app = RuntimeEnvironment.getApplication();
        bootDevice();
        // The same intent the launcher sends, with an explicit class so Robolectric can build it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ClockRadioByPN.class);
        // setup runs the activity through create, start and resume, as a real start would.
        Robolectric.buildActivity(ClockRadioByPN.class, launcher).setup();
        settle();
        // On a start where the EULA was already accepted, no dialog shows and this is null.
        AlertDialog eula = shownDialog();
        if (eula != null) {
            eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return (ClockRadioByPNActivity) follow();
    }

    /**
     * What a phone has before the program starts: the content providers the manifest declares,
     * created with the process (Robolectric would create them only on a first query of their
     * authority), and the battery's sticky state (80 %, on battery).
     */
    public static void bootDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Level 80 of scale 100 gives 80 %, and plugged 0 means no charger; being sticky, the
        // intent is returned to anyone who registers for it later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        try {
            // Only providers the package declares in its manifest are created; a class that cannot
            // be loaded fails the test with AssertionError.
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(info.name);
                // create with the ProviderInfo registers the provider under the authority the
                // manifest gives it.
                Robolectric.buildContentProvider(cls).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on the screen now, or null. */
    public static AlertDialog shownDialog() {
        AlertDialog shown = null;
        // The last showing AlertDialog in Robolectric's list wins, so a dialog opened on top of
        // another is the one returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog) {
                shown = (AlertDialog) d;
            }
        }
        return shown;
    }

    /** Builds, starts and resumes the activity the program started last. */
    public static Activity follow() {
        settle();
        // getNextStartedActivity removes the intent from the queue, so each call follows one
        // start. The intent must name a component; an implicit intent would fail on getComponent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the program started no activity");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The activity is built from the very intent the program sent, so its extras reach
            // onCreate.
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the program's own threads have ended (5 s at most). */
    public static void settle() {
        // 500 rounds of at most 10 ms sleep give the 5 s limit; the loop leaves early once no
        // program thread is left.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!programThreadRunning()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle runs anything a finished thread posted to the main looper after the last
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean programThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The thread running the test is skipped, since its own stack always holds
            // com.dratanix frames.
            if (e.getKey() == Thread.currentThread() || !e.getKey().isAlive()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                // A thread counts as the program's while any frame on its stack belongs to a
                // com.dratanix class, which also covers library threads calling back into program
                // code.
                if (frame.getClassName().startsWith("com.dratanix.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
