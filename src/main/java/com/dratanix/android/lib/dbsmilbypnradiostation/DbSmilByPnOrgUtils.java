/*
 * Maps DbSmilByPnOrg objects to and from rows of the provider behind
 * DbSmilByPnOrgProvider.CONTENT_URI through the ContentResolver. createContentValues builds the
 * column values used by both the insert and the update path. Updates and deletes address a row by
 * appending the object's id to the content URI. Reads go through getAllSmilByPnCursor and then
 * getSmilByPnListFromCursor, which consumes the cursor and closes it.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class DbSmilByPnOrgUtils {
	
	public static final String TAG = "DbSmilByPnOrgUtils";

	public static final int		SMILBYPN_CREATE_INET_STREAM_REQUESTCODE = 91508;
	
	//-------------------------------------------------------------------------------------------------
	public static ContentValues createContentValues(DbSmilByPnOrg aSmilByPn)
	{
		// Capacity 9 matches the nine columns put below. The id is not among them, so it is never
		// written through these values.
		ContentValues values = new ContentValues(9);
	    values.put("body_seq_media_src", aSmilByPn.mSource);
	    values.put("head_title", aSmilByPn.mTitle);
	    values.put("head_generator", aSmilByPn.mGenerator);
	    values.put("head_is_network_feed", aSmilByPn.mIsNetworkFeed);
	    values.put("head_item_count", aSmilByPn.mItemCount);
	    //
	    values.put("file_path", aSmilByPn.mData);
	    values.put("file_mime_type", aSmilByPn.mMimeType);
	    values.put("file_date_modified", aSmilByPn.mDateModified);
	    values.put("file_size", aSmilByPn.mSize);
	    
	    return values;
	}
	
	//-------------------------------------------------------------------------------------------------
	public static long setNewInetStream(Context context, DbSmilByPnOrg aSmilByPn) 
	{
		ContentValues values = createContentValues(aSmilByPn);
	    ContentResolver cr = context.getContentResolver();
	    //update dbase
	    { 
	    	Uri uri = ContentUris.withAppendedId(DbSmilByPnOrgProvider.CONTENT_URI, aSmilByPn.mId);
	    	// The affected-row count is ignored, so an mId that matches no row gives no signal,
	    	// and the unchanged mId is still returned.
	    	cr.update(uri, values, null, null);
	    }
		return aSmilByPn.mId;
	}
	
	//-------------------------------------------------------------------------------------------------
	public static long addNewInetStream(Context context, DbSmilByPnOrg aSmilByPn) 
	{
		ContentValues values = createContentValues(aSmilByPn);
	    ContentResolver cr = context.getContentResolver();
	    //add to dbase
	    {
	    	Uri newSmilByPn = cr.insert(DbSmilByPnOrgProvider.CONTENT_URI, values);
	    	// The new row id is taken from the last segment of the returned URI, narrowed to int
	    	// and stored back into the object, so a later setNewInetStream call on the same object
	    	// updates this row.
	    	aSmilByPn.mId = (int)ContentUris.parseId(newSmilByPn);
	    }
		return aSmilByPn.mId;
	}
	
	//-------------------------------------------------------------------------------------------------
	public static void deleteNewInetStream(Context context, int aId)
	{
		// Negative ids are skipped, so no delete request is sent for them.
		if (aId >= 0)
		{
	    	Uri uri = ContentUris.withAppendedId(DbSmilByPnOrgProvider.CONTENT_URI, aId);
		    ContentResolver cr = context.getContentResolver(); 
		    cr.delete(uri, "", null);
		}
	}
	
	//-------------------------------------------------------------------------------------------------
	public static Cursor getAllSmilByPnCursor(ContentResolver contentResolver)
	{
	    return contentResolver.query(DbSmilByPnOrgProvider.CONTENT_URI, DbSmilByPnOrgColumns.SMILBYPN_QUERY_COLUMNS, null, null, null);
	}
	
	//-------------------------------------------------------------------------------------------------
	public static ArrayList<DbSmilByPnOrg> getSmilByPnListFromCursor(Cursor cursor) 
	{
		ArrayList<DbSmilByPnOrg> aSmilByPnList = new ArrayList<DbSmilByPnOrg>();
		// A null cursor yields an empty list. Otherwise each row from the first on becomes one
		// DbSmilByPnOrg, and the cursor is closed here whether or not it had rows, so callers must
		// not use it afterwards.
		if (cursor != null)
		{
	        if (cursor.moveToFirst()) 
			{
	        	do
	        	{
	            	DbSmilByPnOrg aSmilByPn = new DbSmilByPnOrg(cursor);
                    aSmilByPnList.add(aSmilByPn);
	        	}while(cursor.moveToNext() == true);
		    }
	        cursor.close();
		}
	    return aSmilByPnList;
	}
	
}
