/*
 * Checks the country and station databases as the start-up update fills them from the shipped
 * data, reading them back through the two content providers. startUp runs the update steps in
 * order: alt types, country upgrade, station upgrade, then the check for removed stations. A
 * country's stations reach the database only once its station list is read, and a later start-up
 * reads them again for every opened country. Hiding a country and running the check removes that
 * country's rows.
 */
package com.dratanix.android.lib.smilbypnxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryColumns;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryProvider;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnOrgProvider;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationColumns;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStationUtils;
import com.dratanix.android.lib.utils.PNVersionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The country and station databases filled from the shipped data by the program's update
 * handlers, as PNUpdateHandler.update runs them at start-up, and read back through the providers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmilByPnXmlRadioStationDbTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp, after both providers are registered.
     */
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // Registers each provider under its authority so the resolver's queries reach it. This
        // must happen before any update or query.
        Robolectric.buildContentProvider(DbSmilByPnCountryProvider.class).create(mContext.getPackageName() + ".alarmsmilbypncountrydb");
        Robolectric.buildContentProvider(DbSmilByPnOrgProvider.class).create(mContext.getPackageName() + ".alarmsmilbypndb");
        // Clears the utilities' static maps, so values cached by an earlier test do not hide what
        // the database holds.
        DbSmilByPnCountryUtils.clearAllDbSmilByPnCountryMaps();
        DbSmilByPnRadioStationUtils.clearAllDbSmilByPnRadioStationMaps();
        mResolver = mContext.getContentResolver();
        // The version handler is set up before startUp runs the update steps.
        PNVersionHandler.init(mContext);
    }

    /** The database steps of PNUpdateHandler.update for a new version code. */
    private boolean startUp() {
        // The alt types preference is set to 1 before the upgrades run. The read test shows that
        // type 1 has shipped station files and type 2 has none.
        SmilByPnXmlSelectUtilOnOffButtons.setPrefAltTypes(mContext, 1);
        DbSmilByPnCountryUtils.triggerDbToUpgrade(mResolver);
        DbSmilByPnRadioStationUtils.triggerDbToUpgrade(mResolver);
        // The result tells whether any station was removed. On a plain start-up nothing is, so the
        // tests expect false here.
        return SmilByPnXmlRadioStationDbUpdateHandler.checkIfAtLeasOneRadioStationIsRemoved(mContext, null, SmilByPnXmlUtils.SET_SHOW_TO_NEW_VERSION);
    }

    /**
     * Returns the country's show state and its have-files value, in that order. It also asserts
     * that the country number matches exactly one row.
     */
    private int[] countryRow(int countryNr) {
        try (Cursor c = mResolver.query(DbSmilByPnCountryProvider.CONTENT_URI, DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS,
                "country_nr=?", new String[] { "" + countryNr }, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return new int[] { c.getInt(DbSmilByPnCountryColumns.SMILBYPN_SHOW_OR_HIDE_INDEX),
                    c.getInt(DbSmilByPnCountryColumns.SMILBYPN_HAVE_FILES_INDEX) };
        }
    }

    private int stationCount(int countryNr) {
        try (Cursor c = mResolver.query(DbSmilByPnOrgProvider.CONTENT_URI, DbSmilByPnRadioStationColumns.SMILBYPN_QUERY_COLUMNS,
                "country_nr=?", new String[] { "" + countryNr }, null)) {
            return c.getCount();
        }
    }

    @Test
    public void startUpFillsTheCountriesAndOpeningACountryItsStations() {
        assertFalse(startUp());
        try (Cursor c = mResolver.query(DbSmilByPnCountryProvider.CONTENT_URI, DbSmilByPnCountryColumns.SMILBYPN_QUERY_COLUMNS,
                null, null, DbSmilByPnCountryColumns.DEFAULT_SORT_ORDER)) {
            // Both shipped countries, 276 and 826, have rows, but neither has any stations yet.
            assertEquals(2, c.getCount());
        }
        assertEquals(1, countryRow(276)[0]);
        assertEquals(1, countryRow(276)[1]);
        assertEquals("United Kingdom", DbSmilByPnCountryUtils.getCountry(mContext, 826));
        // a shown country's stations are read when its list is first opened
        assertEquals(0, stationCount(276));

        // Reading Germany's stations fills its rows and marks the country as updated, as the next
        // checks show.
        DbSmilByPnRadioStation[] de = SmilByPnXmlUtils.getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(mContext, 276);
        assertEquals(3, de.length);
        assertEquals("Hafen Radio Example", de[0].mName);
        assertEquals("Radio Berlin Example", de[1].mName);
        assertEquals("http://stream.example.org/berlin-128.mp3", de[1].mAltSource);
        assertEquals("#m#http://spree.example.org/live.m3u", de[2].mAltSource);
        assertEquals(DbSmilByPnCountry.SHOW_IS_ON_AND_UPDATED, countryRow(276)[0]);
        assertEquals(3, stationCount(276));
        // The United Kingdom has not been opened yet, so it has no rows. Reading its array then
        // fills three.
        assertEquals(0, stationCount(826));
        assertEquals(3, SmilByPnXmlUtils.getAllDbSmilByPnRadioStationOfCountryNotHiddenArray(mContext, 826).length);

        // the picked row is found by its id, as the stream picker reads it back
        assertEquals("Radio Berlin Example", DbSmilByPnRadioStationUtils.getAllDbSmilByPnRadioStationCursorOfId(mContext, de[1].mId).mName);

        // the next start-up reads the files of the opened countries again without doubling rows
        assertFalse(startUp());
        // Both countries have now been opened. The second start-up leaves three rows in each, not
        // six.
        assertEquals(3, stationCount(276));
        assertEquals(3, stationCount(826));

        // hiding a country removes its stations
        DbSmilByPnCountry uk = DbSmilByPnCountryUtils.getDbSmilByPnCountryByCountryNr(mContext, 826);
        uk.mShow = DbSmilByPnCountry.SHOW_IS_OFF;
        DbSmilByPnCountryUtils.dbUpdateDbSmilByPnCountry(mContext, uk);
        // The call returns true because the United Kingdom's three rows go. Germany's rows stay.
        assertTrue(SmilByPnXmlRadioStationDbUpdateHandler.checkIfAtLeasOneRadioStationIsRemoved(mContext, null, SmilByPnXmlUtils.SET_SHOW_TO_SHOW_HIDE_CALLED));
        assertEquals(0, stationCount(826));
        assertEquals(3, stationCount(276));
    }
}
