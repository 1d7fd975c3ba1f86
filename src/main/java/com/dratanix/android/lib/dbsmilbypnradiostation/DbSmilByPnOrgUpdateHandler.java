package com.dratanix.android.lib.dbsmilbypnradiostation;

import com.dratanix.android.lib.utils.PNVersionHandler;

import java.util.ArrayList;

/**
 * class to manage the update  of the database
 */
public class DbSmilByPnOrgUpdateHandler{

    /**
     * get a DbSmilByPnRadioStation array list, filled with the old DbSmilByPnOrg data
     * @param[in] The array list of old DbSmilByPnOrg elemente
     * @return array list that contains the changes of the file format
     */
    public static ArrayList<DbSmilByPnRadioStation> upgrade2RadioStationFromSmilByPnList (ArrayList<DbSmilByPnOrg> dbSmilByPnOrgList) {
        ArrayList<DbSmilByPnRadioStation> dbSmilByPnRadioStationList
                = new ArrayList<DbSmilByPnRadioStation>();

        // Each old entry becomes one station: the title becomes the name and the source becomes
        // the alternative source. The other station fields stay empty or zero.
        for (DbSmilByPnOrg dbSmilByPnOrg : dbSmilByPnOrgList) {
            // init smilByPn Org data set
           DbSmilByPnRadioStation smilByPnRadioStation =
                     new DbSmilByPnRadioStation ("", // fromWebUrl,
                                                 "", // genre,
                                                 "", // homePage,
                                     dbSmilByPnOrg.mTitle, // name,
                                         "", // location,
                                         "", // province,
                                         0,            // countryNr,
                                         0, // countryRsId,
                                         0, // countryRsSubId,
                                         true);

            // init alternative data set
            smilByPnRadioStation.mAltType = 1;
            smilByPnRadioStation.mAltBitrate = 0;
            smilByPnRadioStation.mAltSourceActive = 2;
            smilByPnRadioStation.mAltSource = dbSmilByPnOrg.mSource;

            // set the current version
            smilByPnRadioStation.mUpdateVersion = PNVersionHandler.getVersionCode ();

            dbSmilByPnRadioStationList.add (smilByPnRadioStation);
        }

        return dbSmilByPnRadioStationList;
    }


    /**
     * get a DbSmilByPnOrg array list of the data in the configuration parse string
     * @param[in] the parse string itself
     * @return the array list of the DbSmilByPnOrg
     */
     public static ArrayList<DbSmilByPnOrg> getSmilByPnListFromParseStr (String smilByPnParseStr) {
        ArrayList<DbSmilByPnOrg> fromSmilByPnList
                = new ArrayList<DbSmilByPnOrg>();

        int sIx = 0;

        do {
            try {
                // The string may hold several records joined together; each pass parses from sIx,
                // and mParseIx gives the length of the record just read.
                DbSmilByPnOrg s =
                        new DbSmilByPnOrg (smilByPnParseStr.substring (sIx));

                sIx += s.mParseIx;
                fromSmilByPnList.add (s);
            } catch (Exception e) {
                sIx = -1;
            }
         } while (sIx != -1);

         return fromSmilByPnList;
    }
}
