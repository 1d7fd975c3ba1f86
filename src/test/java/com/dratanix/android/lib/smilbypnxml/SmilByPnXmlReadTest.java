/*
 * Checks the station file reader on the shipped files and on a file written by SmilByPnXmlSave.
 * readShipped builds a country and lets the SmilByPnXmlRead constructor fill a station list, and a
 * collector of SmilByPnXml entries when one is given. The round-trip test gathers the shipped
 * entries and adds two entries built by hand with every optional part. It writes them to a
 * temporary file, parses that file with the static read and compares each field list entry by
 * entry.
 */
package com.dratanix.android.lib.smilbypnxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Xml;

import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountry;
import com.dratanix.android.lib.dbsmilbypncountry.DbSmilByPnCountryUtils;
import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.dbsmilbypnradiostation.PnPlaylistData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The station file reader on the shipped files, and on what SmilByPnXmlSave writes. */
@RunWith(RobolectricTestRunner.class)
public class SmilByPnXmlReadTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The file name comes from the country and altType. A null collector means only the station
     * list is filled.
     */
    private ArrayList<DbSmilByPnRadioStation> readShipped(int countryNr, int altType, ArrayList<SmilByPnXml> collector) {
        DbSmilByPnCountry country = new DbSmilByPnCountry(countryNr, 1);
        country.xCountryName = DbSmilByPnCountryUtils.getCountry(mContext, countryNr);
        ArrayList<DbSmilByPnRadioStation> list = new ArrayList<DbSmilByPnRadioStation>();
        new SmilByPnXmlRead(mContext, country, SmilByPnXmlUtils.getXmlResourceName(country, "", altType), 0, altType, collector, list);
        return list;
    }

    /**
     * Some values are the same for every station read here: sub id 0, alt type 1, show 1 and id
     * -1. The bit rate is stored in units of 1024, so 128 kb/s is stored as 131072.
     */
    private static void assertStation(DbSmilByPnRadioStation rs, int countryNr, int id, String name, String city,
            String province, int kbps, String homePage, String altSource) {
        assertEquals(countryNr, rs.mCountryNr);
        assertEquals(id, rs.mCountryRsId);
        assertEquals(0, rs.mCountryRsSubId);
        assertEquals(name, rs.mName);
        assertEquals(city, rs.mLocation);
        assertEquals(province, rs.mProvince);
        assertEquals(1, rs.mAltType);
        assertEquals(kbps * 1024, rs.mAltBitrate);
        assertEquals(homePage, rs.mHomePage);
        assertEquals(altSource, rs.mAltSource);
        assertEquals(1, rs.mShow);
        assertEquals(-1, rs.mId);
    }

    @Test
    public void readsTheShippedStationFilesNamedAfterTheCountryStrings() {
        // the files are found by the names built from the pn_country_nr_NNN strings
        ArrayList<DbSmilByPnRadioStation> de = readShipped(276, 1, null);
        // Each of the three German stations uses a different source form. The comments below show
        // which form gives which source.
        assertEquals(3, de.size());
        // p with streams: the first stream; sm: the m3u playlist marked #m#; ps: the address itself
        assertStation(de.get(0), 276, 1, "Radio Berlin Example", "Berlin", "", 128,
                "http://radio-berlin.example.org/", "http://stream.example.org/berlin-128.mp3");
        assertStation(de.get(1), 276, 2, "Spree Welle Example", "Berlin", "", 64,
                "http://spree.example.org/", "#m#http://spree.example.org/live.m3u");
        assertStation(de.get(2), 276, 3, "Hafen Radio Example", "Hamburg", "", 192,
                "http://hafen.example.org/", "http://stream.example.org/hafen-192.mp3");

        ArrayList<DbSmilByPnRadioStation> uk = readShipped(826, 1, null);
        assertEquals(3, uk.size());
        assertStation(uk.get(0), 826, 1, "Thames Radio Example", "London", "England", 128,
                "http://thames.example.org/", "#p#http://thames.example.org/live.pls");
        assertStation(uk.get(1), 826, 2, "London Talk Example", "London", "England", 96,
                "http://talk.example.org/", "http://stream.example.org/london-talk.mp3");
        assertStation(uk.get(2), 826, 3, "Clyde Sound Example", "Glasgow", "Scotland", 128,
                "http://clyde.example.org/", "http://stream.example.org/clyde-128.mp3");

        // no aacplus file is shipped: nothing is read
        assertEquals(0, readShipped(276, 2, null).size());
    }

    @Test
    public void readsBackWhatTheWriterWrites() throws Exception {
        // The collector gathers three entries per country, six in all, before the two built by
        // hand are added.
        ArrayList<SmilByPnXml> written = new ArrayList<SmilByPnXml>();
        readShipped(276, 1, written);
        readShipped(826, 1, written);
        // one more station with every optional part: extra type, error numbers, errors, test notes
        PnPlaylistData pl = new PnPlaylistData(0);
        pl.mAltSourceList.addAll(Arrays.asList("http://stream.example.org/a.mp3", "http://stream.example.org/b.mp3"));
        pl.mAltSourceErrNrList.addAll(Arrays.asList(0, 9));
        // The error text holds "&", "<" and ">", so the round trip also checks that the writer
        // escapes them and the reader restores them.
        pl.addErrNr(7, PnPlaylistData.ERR_FILE_NOT_FOUND_EX, ": b & <c>");
        pl.mTestIndexList.addAll(Arrays.asList(0, 1));
        pl.mTestErrNrList.addAll(Arrays.asList(0, 20));
        pl.mTestCommentList.addAll(Arrays.asList("first", "second"));
        // 320 << 10 is 320 × 1024 = 327680, the same units the reader produces from kb/s.
        SmilByPnXml x = new SmilByPnXml("", "", "http://x.example.org/", "X Example", "Bonn", "", 276, 4, 0, true,
                1, 320 << 10, "", 2, "http://x.example.org/x.pls", 41, pl);
        // a plain playlist's first stream is the station's source
        x.mDbSmilByPnRadioStation.mAltSource = "http://stream.example.org/a.mp3";
        written.add(x);
        // a city named as one of another country's, and a test note whose index runs past the notes
        PnPlaylistData yPl = new PnPlaylistData(0);
        yPl.mAltSourceList.add("http://stream.example.org/y.mp3");
        yPl.mAltSourceErrNrList.add(0);
        // The single test note points at index 1, although only one note exists. The check is that
        // such an index survives a write and a read unchanged.
        yPl.mTestIndexList.add(1);
        yPl.mTestErrNrList.add(0);
        yPl.mTestCommentList.add("only");
        // The city Berlin is paired with the province England under country 826. This checks that
        // the writer's grouping keeps it apart from the German Berlin.
        SmilByPnXml y = new SmilByPnXml("", "", "http://y.example.org/", "Y Example", "Berlin", "England", 826, 4, 0, true,
                1, 128 << 10, "", 2, "http://y.example.org/y.pls", 0, yPl);
        y.mDbSmilByPnRadioStation.mAltSource = "http://stream.example.org/y.mp3";
        written.add(y);

        File file = File.createTempFile("bypn", ".xml");
        new SmilByPnXmlSave(written, file.getPath(), false);

        ArrayList<SmilByPnXml> read = new ArrayList<SmilByPnXml>();
        ArrayList<DbSmilByPnRadioStation> rows = new ArrayList<DbSmilByPnRadioStation>();
        XmlPullParser parser = Xml.newPullParser();
        try (FileInputStream in = new FileInputStream(file)) {
            parser.setInput(in, "UTF-8");
            // Every entry is read as country 276, whatever country it was written under. The
            // reader takes the country from this argument, which is why the loop below copies the
            // written country number back.
            SmilByPnXmlRead.read(parser, 276, 0, 1, read, rows);
        }

        // Eight entries are written: six shipped and two built here. Each entry read also yields
        // exactly one station row.
        assertEquals(written.size(), read.size());
        assertEquals(read.size(), rows.size());
        // the writer groups the stations by country, province and city: find each by name
        for (SmilByPnXml w : written) {
            SmilByPnXml r = null;
            for (SmilByPnXml candidate : read) {
                // Station names are unique in this data, so each written entry matches exactly one
                // entry read back.
                if (candidate.mDbSmilByPnRadioStation.mName.equals(w.mDbSmilByPnRadioStation.mName)) r = candidate;
            }
            // the reader takes the country number from its caller
            r.mDbSmilByPnRadioStation.mCountryNr = w.mDbSmilByPnRadioStation.mCountryNr;
            assertTrue(w.mDbSmilByPnRadioStation.mName, w.mDbSmilByPnRadioStation.IsSame(r.mDbSmilByPnRadioStation, false));
            assertEquals(w.mAltPlayListExtraType, r.mAltPlayListExtraType);
            assertEquals(w.mAltPlayList, r.mAltPlayList);
            assertEquals(w.mAltPlayListErrNr, r.mAltPlayListErrNr);
            assertEquals(w.mPnPlaylistData.mAltSourceList, r.mPnPlaylistData.mAltSourceList);
            assertEquals(w.mPnPlaylistData.mAltSourceErrNrList, r.mPnPlaylistData.mAltSourceErrNrList);
            assertEquals(w.mPnPlaylistData.mErrorList, r.mPnPlaylistData.mErrorList);
            assertEquals(w.mPnPlaylistData.mErrorNrList, r.mPnPlaylistData.mErrorNrList);
            assertEquals(w.mPnPlaylistData.mTestIndexList, r.mPnPlaylistData.mTestIndexList);
            assertEquals(w.mPnPlaylistData.mTestErrNrList, r.mPnPlaylistData.mTestErrNrList);
            assertEquals(w.mPnPlaylistData.mTestCommentList, r.mPnPlaylistData.mTestCommentList);
        }
    }
}
