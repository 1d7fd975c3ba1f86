/*
 * Chooses and builds the playlist object for a stream URL.
 * DbSmilByPnRadioStationUtils.getPlayListType classifies the inputs, and the resulting code
 * selects PlaylistM3U for 1, PlaylistPLS for 2, PlaylistASX for 4, or a plain PnPlaylist
 * otherwise.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

public class DbSmilByPnRadioStationPlaylistData {
	
	public static final String TAG 		= "SmilByPnRadioStationPlaylistData";
	public  PnPlaylist 			mPnPlaylist = null;
	
	public DbSmilByPnRadioStationPlaylistData(
			int     inExtraType,
			int     inType, 
			String 	inUrlStr, 
			PnPlaylistData inPnPlaylistData	)
	{
		int playlistType = DbSmilByPnRadioStationUtils.getPlayListType(inExtraType, inType, inUrlStr);
		switch(playlistType)
		{
			case 1:
				mPnPlaylist = new PlaylistM3U(inExtraType, inUrlStr, inPnPlaylistData);
				break;
			case 2:
				mPnPlaylist = new PlaylistPLS(inExtraType, inUrlStr, inPnPlaylistData);
				break;
			case 4:
				mPnPlaylist = new PlaylistASX(inExtraType, inUrlStr, inPnPlaylistData);
				break;
			// Code 8 and every other code fall back to PnPlaylist, which is given the code itself.
			case 8:
				mPnPlaylist = new PnPlaylist(inExtraType, playlistType, inUrlStr, inPnPlaylistData);
				break;
			default:
				mPnPlaylist = new PnPlaylist(inExtraType, playlistType, inUrlStr, inPnPlaylistData);
				break;
		}
	}
}
