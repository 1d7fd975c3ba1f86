/*
 * Checks how this package answers the other variant's settings-transfer broadcasts, by sending
 * those broadcasts to itself and reading the broadcasts it sends back. A search must get an
 * app-info reply with name, version and decodable icon; a settings request must be refused until a
 * sibling with the same signature is installed; and the settings reply, fed back in as the
 * sibling's, must restore the preferences and copy an alarm.
 */
package com.dratanix.android.app.clockradiobypn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;

import com.dratanix.android.lib.dbalarm.Alarms;
import com.dratanix.android.lib.dbalarm.DbAlarm;
import com.dratanix.android.lib.dbalarm.DbAlarmProvider;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryProvider;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgProvider;
import com.dratanix.android.lib.utils.PNUpdateSettingsHandler;
import com.dratanix.android.lib.utils.PNVersionHandler;
import com.dratanix.android.lib.utils.PnUtilPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The receiver's side of the settings transfer between the free and pro variants. Under
 * Robolectric only this package exists; the sibling's broadcasts are sent here as its receiver
 * would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockRadioByPNUpdateSettingsReceiverTest {
    static final String SIBLING = "com.dratanix.android.app.clockradiobypn.pro";
    Application app;
    String own;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        own = app.getPackageName();
        // The three providers are created under their own package's authorities instead of through
        // ProgramStart.bootDevice.
        Robolectric.buildContentProvider(DbAlarmProvider.class).create(own + ".alarm");
        Robolectric.buildContentProvider(DbSmilByPnCountryProvider.class).create(own + ".alarmsmilbypncountrydb");
        Robolectric.buildContentProvider(DbSmilByPnOrgProvider.class).create(own + ".alarmsmilbypndb");
        PNVersionHandler.init(app);
    }

    Intent send(Intent i) {
        // Broadcasts recorded earlier are dropped first, so sent only ever sees what this one
        // broadcast caused.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
        return i;
    }

    Intent sent(String action) {
        Intent found = null;
        // The last matching broadcast wins; null means the receiver sent none of that action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) found = i;
        return found;
    }

    /**
     * A settings request as the sibling would send it, asking for this package's settings.
     */
    Intent request() {
        return new Intent(PNUpdateSettingsHandler.UPDATE_REQUEST_SETTINGS).putExtra("fromPackageName", SIBLING)
                .putExtra("fromVerCode", 150030301).putExtra("reqPackageName", own);
    }

    @Test
    public void answersASiblingsSearchWithNameVersionAndIcon() {
        // A search from the sibling, which must get an app-info reply addressed back to it.
        send(new Intent(PNUpdateSettingsHandler.UPDATE_SEARCH).putExtra("fromPackageName", SIBLING).putExtra("fromVerCode", 7));
        Intent info = sent(PNUpdateSettingsHandler.UPDATE_APP_INFO);
        assertEquals(SIBLING, info.getStringExtra("searchPackageName"));
        assertEquals(own, info.getStringExtra("fromPackageName"));
        assertEquals(app.getString(R.string.clockradiobypn_app_name), info.getStringExtra("fromAppName"));
        assertEquals(PNVersionHandler.getVersionCode(app), info.getIntExtra("fromVerCode", -1));
        byte[] png = info.getByteArrayExtra("fromAppIcon");
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        // its own search is not answered
        send(new Intent(PNUpdateSettingsHandler.UPDATE_SEARCH).putExtra("fromPackageName", own).putExtra("fromVerCode", 7));
        // A search carrying this package's own name gets no reply.
        assertNull(sent(PNUpdateSettingsHandler.UPDATE_APP_INFO));
    }

    @Test
    public void settingsGoOnlyToASameSignedSiblingAndReadBack() {
        send(request());
        assertNull(sent(PNUpdateSettingsHandler.UPDATE_SEND_SETTINGS)); // sibling not installed: refused

        // a second variant installed with this package's signature
        Signature sig = new Signature(new byte[] {1, 2, 3});
        // The sibling is installed, and this package's own signatures are replaced, so both carry
        // the same single signature.
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = SIBLING;
        sibling.signatures = new Signature[] {sig};
        shadowOf(app.getPackageManager()).installPackage(sibling);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(own).signatures = new Signature[] {sig};

        // Three preferences of two types are set to values that differ from those written before
        // the reply is fed back, so each one shows whether it was restored.
        PnUtilPref.setIntPref(app, "GeneralSettingsTabChoicesIntPref", 2);
        PnUtilPref.setLongPref(app, "AlarmSettingsSnoozeTimeLongPref", 600000L);
        PnUtilPref.setIntPref(app, "TimeSettingsScreenSaverSelectColorIntPref", 4);
        send(request());
        Intent reply = sent(PNUpdateSettingsHandler.UPDATE_SEND_SETTINGS);
        assertEquals(SIBLING, reply.getPackage());
        // The reply is addressed to the sibling package only, and its settings string starts with
        // the "#v#" header the check expects.
        assertTrue(reply.getStringExtra("settingsParseStr").startsWith("#v#2;2,"));

        // The sibling runs the same code: its reply to this package carries the same packets.
        PnUtilPref.setIntPref(app, "GeneralSettingsTabChoicesIntPref", 1);
        PnUtilPref.setLongPref(app, "AlarmSettingsSnoozeTimeLongPref", 60000L);
        PnUtilPref.setIntPref(app, "TimeSettingsScreenSaverSelectColorIntPref", 0);
        // The reply is copied, addressed to this package and marked as coming from the sibling, so
        // the receiver reads its own settings packets back.
        Intent back = new Intent(reply).setPackage(own).putExtra("reqPackageName", own).putExtra("fromPackageName", SIBLING);
        send(back);
        // All three preferences return to the values held when the reply was made.
        assertEquals(2, PnUtilPref.getIntPref(app, "GeneralSettingsTabChoicesIntPref", -1));
        assertEquals(600000L, PnUtilPref.getLongPref(app, "AlarmSettingsSnoozeTimeLongPref", -1L));
        assertEquals(4, PnUtilPref.getIntPref(app, "TimeSettingsScreenSaverSelectColorIntPref", -1));
        // the user's alarm 11 (12:34, on) arrives as a new alarm, switched off
        DbAlarm copy = Alarms.getAlarm(app, 12);
        // The copy is read back under id 12; its time is kept while it arrives switched off.
        assertEquals(1234, copy.mTime);
        assertFalse(copy.mEnabled);
    }
}
