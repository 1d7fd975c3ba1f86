/*
 * Feeds DbSmilByPnRadioStationUtils.getAltSource stations whose alternative source is a marker
 * followed by a playlist URL from a local PlaylistServer. It then checks which stream address
 * comes back. "#m#" is used with M3U text, "#p#" with PLS, "#a#" with ASX and "#h#" with M3U text
 * served from a .php path, and the first entry is the one returned. An HTML body, an ftp entry, a
 * missing file or an unknown marker all give null. A plain address comes back unchanged.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hosts.PlaylistServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A station's playlist address, read from files a local server serves (getAltSource). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistReadTest {

    private static String firstStream(String altSource) {
        // Every field except mAltSource is the same for each call, so each result depends on the
        // alternative source alone.
        DbSmilByPnRadioStation station = new DbSmilByPnRadioStation("", "", "", "Local", "", "", 0, 0, 0, true);
        station.mAltSource = altSource;
        return DbSmilByPnRadioStationUtils.getAltSource(station);
    }

    @Test
    public void playlistsGiveTheirFirstStreamAndBadBodiesNone() throws Exception {
        // try-with-resources closes the server after the assertions, even when one of them fails.
        try (PlaylistServer server = new PlaylistServer()) {
            // put() serves the body at the path and returns its URL. The lines end in CRLF, and
            // the first stream line, ".../one", is expected rather than ".../two".
            String m3u = server.put("/a.m3u", "#EXTM3U\r\n#EXTINF:-1,One\r\nhttp://127.0.0.1:1/one\r\nhttp://127.0.0.1:1/two\r\n");
            String pls = server.put("/b.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://127.0.0.1:1/pls1\nTitle1=x\nFile2=http://127.0.0.1:1/pls2\n");
            // The ASX ref is written self-closing here and as an open and close pair in the next
            // body. The entry in the next body also has attributes, and both forms must parse.
            String asx = server.put("/c.asx", "<asx version=\"3.0\"><entry><ref href=\"http://127.0.0.1:1/asx1\"/></entry></asx>\n");
            String asxEntry = server.put("/g.asx", "<asx version=\"3.0\"><entry clientskip=\"no\"><ref href=\"http://127.0.0.1:1/asx2\"></ref></entry></asx>\n");
            String php = server.put("/d.php", "#EXTM3U\nhttp://127.0.0.1:1/php1\n");
            String html = server.put("/e.m3u", "<html><body>Moved, see the station's page</body></html>\n");
            String ftp = server.put("/f.pls", "[playlist]\nFile1=ftp://127.0.0.1/x.mp3\n");

            assertEquals("http://127.0.0.1:1/one", firstStream("#m#" + m3u));
            assertEquals("http://127.0.0.1:1/pls1", firstStream("#p#" + pls));
            assertEquals("http://127.0.0.1:1/asx1", firstStream("#a#" + asx));
            assertEquals("http://127.0.0.1:1/asx2", firstStream("#a#" + asxEntry)); // an entry with attributes
            assertEquals("http://127.0.0.1:1/php1", firstStream("#h#" + php));
            // A direct stream address is used as it is, with no download.
            assertEquals("http://127.0.0.1:1/direct", firstStream("http://127.0.0.1:1/direct"));

            // Null cases: an HTML body with no stream line, a PLS entry that is not http, a path
            // the server does not have, and an unknown marker "#x#" even though its URL serves a
            // valid M3U.
            assertNull(firstStream("#m#" + html));
            assertNull(firstStream("#p#" + ftp));
            assertNull(firstStream("#m#" + server.url("/missing.m3u")));
            assertNull(firstStream("#x#" + m3u));
        }
    }
}
