package com.dratanix.android.lib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** 
 * PNTestFile - open a text file for writing test data to 
 */
public class PNTestFile {	 

	/** TAG - allows this to know it's own name for logging */
	static public final String TAG = "PNTestFile";

	/** mTestFile - File pointer to opened file or null if not opened */
	File mTestFile = null;

	/** mWriter - FilerWriter pointer to opened file or null if not opened */
	FileWriter mWriter = null;


	/** PNTestFile - open the test file for writing
	 * @param srcName - name part of the file name
	 * @param altTypeStr - type part of the file name
	 * @param packageName - the package name of the app 
	 * 			(will fail if doesn't have WRITE_EXTERNAL_STORAGE permission)
	 */
	public PNTestFile( final String srcName, 
			final String altTypeStr,
			final String packageName ){
		// Find the dir to save the test file to
		File path = new File(Environment.getExternalStorageDirectory(), 
				"Android/data/" + packageName);

		// if directory needs to be created first, create it.
		if(!path.exists()) path.mkdirs();

		// The directory is made before the mount check, so the mkdirs may run on storage that is
		// not mounted.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// open the file.
			String mFwName = "playertest-" + srcName + "-" 
			+ altTypeStr + ".txt";
			mTestFile = new File(path, mFwName);
			try {
				// FileWriter without an append flag truncates any earlier file of the same name.
				mWriter = new FileWriter(mTestFile);
			} catch (IOException e) {
				e.printStackTrace();
				// Both fields go back to null together, so isFileOpen reports false after a failed
				// open.
				mTestFile = null;
				mWriter = null;
			}

		} else {
			mTestFile = null;
			mWriter = null;
		}
	} // PNTestFile

	/** isFileOpen - can we write to the file yet
	 * @return true if file is open
	 */
	public boolean isFileOpen(){
		// Open state is judged by mTestFile alone; mTestFile and mWriter are always set or cleared
		// together.
		if(mTestFile != null) return true;
		else return false;
	} // isFileOpen


	/** addToFile - add a string to the end of the existing file
	 * @param dataStr - String to add to the file end
	 * @return false on error otherwise true
	 */
	public boolean addToFile( final String dataStr ) {

		// make sure file is open
		boolean retVal = false;
		if(mTestFile != null) {

			retVal = true;
			try {
				mWriter.append(dataStr);
				// Flushed on every add, so the data reaches disk even if Close is never called.
				mWriter.flush();
			} catch (IOException e) {
				e.printStackTrace();
				retVal = false;
			}
		} else retVal = false;

		return retVal;
	} // addToFile

	/** Close - terminate and close the currently open file
	 */
	public void Close(){
		if(mTestFile != null) {
			// close and shutdown writer
			if(mWriter != null) {
				try {
					mWriter.flush();
					mWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} // close writer only if it was open

			// Cleared even if close threw, so later adds return false rather than write to a
			// closed writer.
			mWriter = null;
			mTestFile = null;
		}
	} // Close

} // PNTestFile
