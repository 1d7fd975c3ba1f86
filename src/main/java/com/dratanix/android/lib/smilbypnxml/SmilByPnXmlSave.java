/*
 * Writes a list of SmilByPnXml entries to an XML file in a single constructor call. It creates the
 * file if needed and overwrites it otherwise. Unsaved entries are grouped under a smilbypn root:
 * co elements per country number and province, c elements per city inside those, and r elements
 * per station. Groups appear in the order their first member occurs in the list. Each r carries
 * the playlist, alternative sources, errors and tests from the entry's mPnPlaylistData, and the
 * entry's Saved() is called once its r is written. Failures are logged, never thrown to the
 * caller.
 */
package com.dratanix.android.lib.smilbypnxml;

import android.util.Xml;

import com.dratanix.android.lib.dbsmilbypnradiostation.DbSmilByPnRadioStation;
import com.dratanix.android.lib.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * The class holds no state beyond TAG; constructing it performs the whole save, so an instance is
 * only useful for that side effect.
 */
public class SmilByPnXmlSave
{
  private static final String TAG = "SmilByPnXmlSave";
  
  /**
   * When reWriteNewRadioStationIds is true, stations are numbered 1, 2, 3 and so on in output
   * order across the whole file; otherwise each keeps its own mCountryRsId.
   */
  public SmilByPnXmlSave(ArrayList<SmilByPnXml> smilByPnXmlList,
                         final String filename,
                         final boolean reWriteNewRadioStationIds)
  {
    int ix, cityIx, countryIx;
    String city;
    int countryNr;
    String province;
    int testIndexIx;
    boolean isCountry=true, isCity;
    int radioStationId;
    boolean isCreated=false;
    int errNr, bitRate;
    int extraType;
    int altSourceIx, errorIx;
    
    ix=0;
    countryNr=0;
    cityIx=0;
    countryIx=0;
    bitRate=0;
    // Counter for rewritten ids; the pre-increment below makes the first station written get 1.
    radioStationId=0;
    
    // An empty list writes nothing and leaves any existing file at filename untouched.
    if (smilByPnXmlList.size() <= 0)
    {
      Log.d(TAG, "!!filename:'" + filename + "' is NOT created no data to add ;)");
    }
    else
    {
      File newxmlfile = new File(filename);
      
      try
      {
        // An existing file counts as created; the FileOutputStream opened below truncates it, so
        // old content is replaced rather than appended to.
        if (!newxmlfile.exists())
        {
          // createNewFile returns false if the file appeared between the exists check and this
          // call, and that case is treated as not created.
          if (newxmlfile.createNewFile())
          {
            isCreated=true;
          }
          else
          {
           isCreated=false;
          }
        }
        else
        {
          isCreated=true;
        }
      }
      catch(IOException e)
      {
        Log.e(TAG, "(IO): createNewFile err='" + e.getMessage() + "',filename='" + filename + "'");
      }
      catch(Exception e)
      {
        Log.e(TAG, "(Exception): createNewFile err='" + e.getMessage() + "'", e);
      }
      
      // If the file was neither found nor created, including after an exception above, nothing is
      // written.
      if (!isCreated)
      {
        Log.e(TAG, "newxmlfile '" + filename + "' is was not created :(");
      }
      else
      {
        FileOutputStream  fileos = null;
        
        try
        {
          fileos = new FileOutputStream(newxmlfile);
        }
        catch(FileNotFoundException e)
        {
          Log.e(TAG, "(FileNotFound): fileos err='" + e.getMessage() + "'");
        }
        catch(Exception e)
        {
          Log.e(TAG, "(Exception): fileos err='" + e.getMessage() + "'", e);
        }
        
        XmlSerializer serializer = Xml.newSerializer();
        try
        {
          serializer.setOutput(fileos, "UTF-8");
          // Standalone is declared true; no encoding is passed here because setOutput already
          // fixed UTF-8.
          serializer.startDocument(null, Boolean.valueOf(true));
          // Indentation only adds whitespace, making the nested co, c and r levels readable.
          serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
          
            serializer.startTag(null, "smilbypn");
            
            ix=0;
            // The outer loop takes its country/province pair from the first unsaved entry it
            // meets; later entries with that pair are handled by the nested scans.
            for(SmilByPnXml smXml : smilByPnXmlList)
            {
              if (!smXml.mIsSaved)
              { // Not saved yet!!
                DbSmilByPnRadioStation rs = smXml.mDbSmilByPnRadioStation;
                // countryNr and province stay fixed while the nested loops reassign smXml and rs
                // to later entries.
                countryNr = rs.mCountryNr;
                province = rs.mProvince;
                
                serializer.startTag(null, "co");
                serializer.attribute(null, "n",   "" + countryNr);
                serializer.attribute(null, "s", province);
                
                // Radio City
                for (countryIx=ix ; countryIx < smilByPnXmlList.size() ; countryIx++)
                {
                  isCountry=true;
                  
                  // The entry at ix always belongs to its own group, so only later positions are
                  // re-read and compared.
                  if (countryIx != ix)
                  {
                    smXml = smilByPnXmlList.get(countryIx);
                    rs = smXml.mDbSmilByPnRadioStation;
                    // Province is compared with equals, so a null mProvince on a later entry
                    // throws and ends the save through the outer catch.
                    isCountry = ((rs.mCountryNr == countryNr) && (rs.mProvince.equals(province)));
                  }

                  // Relies on mIsSaved being set for stations already written under an earlier c;
                  // otherwise the same city would be opened again.
                  if ((!smXml.mIsSaved) && isCountry)
                  {
                    city = rs.mLocation;

                    serializer.startTag(null, "c");
                    serializer.attribute(null, "n", city);
                    
                    // Radio City Radio Stations
                    for (cityIx=countryIx ; cityIx < smilByPnXmlList.size() ; cityIx++)
                    {
                      if (cityIx != countryIx)
                      {
                        smXml = smilByPnXmlList.get(cityIx);
                        rs = smXml.mDbSmilByPnRadioStation;
                        isCity = (rs.mLocation.equals(city) && (rs.mCountryNr == countryNr)
                                  && rs.mProvince.equals(province));
                      }
                      else
                      {
                        isCity=true;
                      }

                      if ((!smXml.mIsSaved) && isCity)
                      {
                        // Radio Station
                        serializer.startTag(null, "r");
                        
                        if (reWriteNewRadioStationIds)
                        {
                          // E.g. three stations written in total get ids 1, 2 and 3, whatever co
                          // or c they sit in.
                          serializer.attribute(null, "i",  "" + (++radioStationId));
                        }
                        else
                        {
                          serializer.attribute(null, "i",  "" + rs.mCountryRsId);                          
                        }
                        
                        bitRate = rs.mAltBitrate;
                        // The shift truncates: 100000 gives 97.
                        bitRate >>= 10; // 128 * 1024; -> 128 kpbs
                        serializer.attribute(null, "b", "" + bitRate);
                        
                        serializer.attribute(null, "n",     rs.mName);
                        serializer.attribute(null, "h", rs.mHomePage);
                        
                        extraType = smXml.mAltPlayListExtraType;
                        errNr = smXml.mAltPlayListErrNr;
                        // Only the five listed values get their own element name (ps, sm, sp, sa,
                        // sh) and no extra attribute; any other value, e.g. 0, falls to default
                        // and writes p, with extra added only when nonzero.
                        switch (extraType)
                        {
                          default:
                            if (extraType != 0)
                            {
                              serializer.attribute(null, "extra",  "" + extraType);
                            }
                            
                            serializer.startTag(null, "p");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "p");
                            break;

                          case 4096:
                            serializer.startTag(null, "ps");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "ps");
                            break;

                          case 4097:
                            serializer.startTag(null, "sm");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "sm");
                            break;

                          case 4098:
                            serializer.startTag(null, "sp");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "sp");
                            break;

                          case 4100:
                            serializer.startTag(null, "sa");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "sa");
                            break;

                          case 4104:
                            serializer.startTag(null, "sh");
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            serializer.text(smXml.mAltPlayList);
                            serializer.endTag(null, "sh");
                            break;
                        }
                        
                        // Alternative sources only for non-special playlist types
                        if ((extraType & 0x1000) == 0)
                        {
                          altSourceIx=0;
                          // mAltSourceErrNrList is read in step with this list by position; if it
                          // is shorter, the get throws, the error is logged, and an empty s is
                          // still closed so the tags stay balanced.
                          for(String altSource : smXml.mPnPlaylistData.mAltSourceList)
                          {
                            serializer.startTag(null, "s");
                            
                            try
                            {
                              errNr = smXml.mPnPlaylistData.mAltSourceErrNrList.get(altSourceIx).intValue();
                              if (errNr != 0)
                              {
                                serializer.attribute(null, "e", "" + errNr);
                              }
                              
                              serializer.text(altSource);
                            }
                            catch (IllegalArgumentException e)
                            {
                              Log.e(TAG, "(IllegalArgument): as='" + altSource + "' err='" + e.getMessage() + "'");
                            }
                            catch (Exception e)
                            {
                              Log.e(TAG, "(Exception): as='" + altSource + "' err='" + e.getMessage() + "'", e);
                            }
                            serializer.endTag(null, "s");
                            altSourceIx++;
                          }
                        }
                                                
                        errorIx=0;
                        // Same pairing as the sources: mErrorNrList supplies the e attribute for
                        // the string at the same position.
                        for(String errorStr : smXml.mPnPlaylistData.mErrorList)
                        {
                          serializer.startTag(null, "e");
                          
                          try 
                          {
                            errNr = smXml.mPnPlaylistData.mErrorNrList.get(errorIx).intValue();
                            if (errNr != 0)
                            {
                              serializer.attribute(null, "e", "" + errNr);
                            }
                            
                            serializer.text(errorStr);
                          } 
                          catch (IllegalArgumentException e) 
                          {
                            Log.e(TAG, "(IllegalArgument): errorStr='" + errorStr + "' err='" + e.getMessage() + "'");
                          } 
                          catch (Exception e) 
                          {
                            Log.e(TAG, "(Exception): errorStr='" + errorStr + "' err='" + e.getMessage() + "'", e);
                          }
                          serializer.endTag(null, "e");
                          errorIx++;
                        }

                        // Set when any test index is above 0; then every t written gets an x
                        // attribute, index 0 included, and when it stays false no t gets x.
                        boolean moreThanOneIndex=false;
                        for (int ix2 : smXml.mPnPlaylistData.mTestIndexList)
                        {
                          if (ix2 > 0)
                          {
                            moreThanOneIndex=true;
                            break;
                          }
                        }
                        
                        // The bound covers both the comment count and the highest index plus one.
                        // E.g. indices [1, 0, 1] with three comments give 3: pass 0 writes the
                        // comment at position 1, pass 1 writes positions 0 and 2, pass 2 writes
                        // nothing.
                        int testIndexEnd = smXml.mPnPlaylistData.mTestCommentList.size();
                        for (int ix3 : smXml.mPnPlaylistData.mTestIndexList)
                        {
                          testIndexEnd = Math.max(testIndexEnd, ix3 + 1);
                        }
                        
                        // Outer loop runs over index values up to the largest one and the inner
                        // loop finds the test entries whose index equals that value, so output is
                        // grouped by index value, ascending.
                        for (int ix2=0 ; ix2 < testIndexEnd ; ix2++)
                        {
                          // testIndexIx is the position within mTestIndexList and indexes the
                          // parallel mTestErrNrList and mTestCommentList; it advances for every
                          // entry, matched or not.
                          testIndexIx=0;
                          for(int testIx : smXml.mPnPlaylistData.mTestIndexList)
                          {
                            if (testIx == ix2)
                            {
                              String comment = "";
                              serializer.startTag(null, "t");
                              
                              try
                              {
                                if ((testIx != 0) || moreThanOneIndex)
                                {
                                  serializer.attribute(null, "x", "" + testIx);
                                }
                                errNr = smXml.mPnPlaylistData.mTestErrNrList.get(testIndexIx).intValue();
                                if (errNr != 0)
                                {
                                  serializer.attribute(null, "e", "" + errNr);
                                }
                                
                                comment = smXml.mPnPlaylistData.mTestCommentList.get(testIndexIx);
                                serializer.text(comment);
                              }
                              catch (IllegalArgumentException e)
                              {
                                Log.e(TAG, "(IllegalArgument): test ix=" + testIx + ",errNr=" + errNr + ", comment'" + comment + "', err='" + e.getMessage() + "'");
                              }
                              catch (Exception e)
                              {
                                Log.e(TAG, "(Exception): test ix=" + testIx + ",errNr=" + errNr + ", comment'" + comment + "', err='" + e.getMessage() + "'", e);
                              }
                              serializer.endTag(null, "t");
                            }
                            testIndexIx++;
                          }
                        }
                        
                        // closing the Radio_station tag
                        serializer.endTag(null, "r");
                        // Called only after the r element is closed, so a station whose write
                        // threw past the inner catches is never marked.
                        smXml.Saved();
                      }
                    } // for other radio stations
                    
                    // Closing the city tag
                    serializer.endTag(null, "c");
                  } // if (country)
                } // for all other countries
                // Closing the country tag
                serializer.endTag(null, "co");
              } // if (!saved)
              // ix advances for every entry, saved or not, so it stays equal to the iterator
              // position the nested scans start from.
              ix++;
            }
          
            // Closing the root tag
            serializer.endTag(null, "smilbypn");
          
          // endDocument closes any still-open tags; flush pushes buffered output into the stream
          // before it is closed.
          serializer.endDocument();
          serializer.flush();
          fileos.close();
          
          Log.w(TAG, "File '" + filename + "' created!");
        }
        catch (Exception e)
        {
          // Any exception escaping the per-element catches stops the save here; stations already
          // processed have had Saved() called even though the file may be incomplete.
          Log.e(TAG, "(Exception): err='" + e.getMessage() + "'", e);
        }
      }
    }
  }
}
