/*
 * Runs the pro variant under ProVariantRunner, where the licence checker refuses. The test checks
 * that the clock starts a not-allowed screen for a result and that no second screen is started.
 * Pressing that screen's Exit finishes it, and once its result is handed back, the clock finishes
 * too.
 */
package com.dratanix.android.lib.fragmenttime;

import static com.dratanix.android.UserActions.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratanix.android.ProVariantRunner;
import com.dratanix.android.ProgramStart;
import com.dratanix.android.app.clockradiobypn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Job: the pro variant's licence check, from the launcher under the pro package (the checker refuses). */
@RunWith(ProVariantRunner.class)
public class FragmentTimeLicenseTest {

    @Test
    public void refusedLicenceShowsTheNotAllowedScreenOnceAndExitClosesTheProgram() {
        Activity clock = ProgramStart.toClock();
        assertEquals(ProVariantRunner.PRO, clock.getPackageName());
        // The request is only peeked, so follow can still open it. The same intent is needed later
        // to route the result back to the clock.
        Intent request = shadowOf(clock).peekNextStartedActivityForResult().intent;
        Activity notAllowed = ProgramStart.follow();
        assertTrue(notAllowed instanceof FragmentTimeLicenseNotAllowedActivity);
        assertTrue(texts(notAllowed.findViewById(R.id.TextView_info_text)).startsWith("This copy of the app is not licensed"));
        // No further activity was queued, so the not-allowed screen is shown once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        notAllowed.findViewById(R.id.Button_exit).performClick();
        assertTrue(notAllowed.isFinishing());
        // the device hands the screen's answer back to the clock that asked for it
        shadowOf(clock).receiveResult(request, shadowOf(notAllowed).getResultCode(), shadowOf(notAllowed).getResultIntent());
        // The clock finishes in response to that result, closing the program.
        assertTrue(clock.isFinishing());
    }
}
