package com.dratanix.android.lib.dbsmilbypnradiostation;

import com.dratanix.android.lib.utils.Log;

/**
 * PlaylistASX   <BR/>
 * <BR/>
 * PlaylistASX object <BR/>
 * <BR/>
 * The Porpoise: Read a ASX playlist file to find <ref/> or <entry> tags for the
 * URL of the mp3 stream <BR/>
 * <BR/>
 * TODO: Maybe support more then one <entry> tag, both for getting a second source and for playing a local mp3 <BR/>
 *
 */
public class PlaylistASX extends PnPlaylist {
  public static final String TAG = "PlaylistASX";

  /**
   * Each mTag field is a bit set built from these flags. The parsers compare against exact values
   * (0, 1, 3, 15), not single bits, so a partial state such as 1 keeps a tag out of every later
   * "== TAG_FIRST" branch.
   */
  private static final int TAG_NOT_FOUND     = 0;
  private static final int TAG_F_BRACKET_FOUND = (1 << 0);  // 1 '<'
  private static final int TAG_F_FOUND         = (1 << 1);  // 2 nnn'X'
  private static final int TAG_C_BRACKET_FOUND = (1 << 2);  // 4 '/>' or '<'
  private static final int TAG_C_FOUND         = (1 << 3);  // 8 'X'xxx'>'
  //
  private static final int TAG_FIRST  = TAG_F_FOUND | TAG_F_BRACKET_FOUND;
  /**
   * TAG_CLOSED is 15, all four bits. A state equal to TAG_FIRST (3) means the opening tag is
   * complete and the close is still pending.
   */
  private static final int TAG_CLOSED = TAG_C_FOUND | TAG_C_BRACKET_FOUND | TAG_FIRST;
  //
  //-----------------
  //
  private int mTagXMLVER   = 0;                    //  from '<?xml' thru '?>'
  private int mTagXMLVERix = -1;
  private int mTagCOMMENT  = 0;                    //  from '<--' thru '-->'
  private int mTagCOMMENTix= -1;
  private int mTagASX      = 0;                    //  from '<asx' thru '</asx>'
  private int mTagENTRYREF = 0;                    //  from '<ENTRYREF' thru '</ENTRYREF>' or '/>'
  private int mTagENTRY    = 0;                    //  from '<ENTRY' thru '</ENTRY>'
  private int mTagREF      = 0;                    //  from '<REF' to '</REF>' or '/>'

  public PlaylistASX(int inExtraType, String inUrlStr, PnPlaylistData inPnPlaylistData) {
    super(inExtraType, 4, inUrlStr, inPnPlaylistData);
    //
    mAltSourceIndex = 0;
    mLineIx = 1;
  } // PlaylistASX(...)

  /**
   * parseFirstTagASX: Parse for <asx in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseFirstTagASX( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagASX == TAG_NOT_FOUND && (BUF_LEN - ix) > 4 ) {
      // Masking with 0xdf clears bit 5, which folds ASCII lower case to upper case. For example,
      // 'a' (0x61) & 0xdf gives 'A' (0x41). This makes the tag match case-insensitive.
      if (   buffer[ix]          == '<'
                  && (buffer[ix + 1] & 0xdf) == 'A'
                  && (buffer[ix + 2] & 0xdf) == 'S'
                  && (buffer[ix + 3] & 0xdf) == 'X' ) {
        int savedIx = ix;
        mTagASX |= TAG_F_BRACKET_FOUND;
        ix += 4;
        while ( ix < BUF_LEN && buffer[ix] != '>' ) { ix++; }
        if ( ix < BUF_LEN && buffer[ix] == '>' ) {
          Log.v(TAG, "parseFirstTagASX(): <asx> found url='" + mUrlStr + "'");
          mTagASX |= TAG_F_FOUND;
          ix++;
        }
        else {
          // If no '>' follows on this buffer, ix is rewound. The caller then sees ix == savedIx
          // and steps one byte on, but the bracket bit stays set in mTagASX.
          ix = savedIx;
        }
      }
    }
    return ix;
  }

  /**
   * parseCloseTagASX: Parse for </asx> in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseCloseTagASX( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagASX == TAG_FIRST && (BUF_LEN - ix) > 5 ) {
      if (   buffer[ix]          == '<'
                  && buffer[ix + 1] == '/'
                  && (buffer[ix + 2] & 0xdf) == 'A'
                  && (buffer[ix + 3] & 0xdf) == 'S'
                  && (buffer[ix + 4] & 0xdf) == 'X' ) {
        int savedIx = ix;
        mTagASX |= TAG_C_BRACKET_FOUND;
        ix += 5;
        while ( ix < BUF_LEN && buffer[ix] != '>' ) { ix++; }
        if ( ix < BUF_LEN && buffer[ix] == '>' ) {
          Log.v(TAG, "parseCloseTagASX(): </asx> found url='" + mUrlStr + "'");
          mTagASX |= TAG_C_FOUND;
          ix++;
        }
        else {
          ix = savedIx;
        }
      }
    }
    return ix;
  }

  /**
   * parseFirstTagXMLVER: Parse for '<?xml' in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseFirstTagXMLVER( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagXMLVER == TAG_NOT_FOUND &&
         mTagXMLVERix< 0 &&
         (BUF_LEN - ix) > 5 ) {
      if (   buffer[ix]           == '<'
                  && buffer[ix + 1]  == '?'
                  && (buffer[ix + 2] & 0xdf) == 'X'
                  && (buffer[ix + 3] & 0xdf) == 'M'
                  && (buffer[ix + 4] & 0xdf) == 'L' ) {
        ix += 5;
        Log.v(TAG, "parseFirstTagXMLVER(): <?xml found url='" + mUrlStr + "'");
        mTagXMLVER |= (TAG_F_FOUND | TAG_F_BRACKET_FOUND);
        // mTagXMLVERix marks the first byte after '<?xml'. parseCloseTagXMLVER copies from here up
        // to the '?' of '?>', so both calls must see the same buffer.
        mTagXMLVERix = ix;
      }
    }
    return ix;
  }

  /**
   * parseCloseTagXMLVER: Parse for '?>' in the XMLVER to find the closing tag <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseCloseTagXMLVER( byte[] buffer, int ix, int BUF_LEN ) {
    byte[] xmlVerBuffer;
    //
    if ( mTagXMLVER == TAG_FIRST &&
         mTagXMLVERix >= 0 &&
         (BUF_LEN- ix) > 2 ) {
      if (   buffer[ix]        == '?'
                  && buffer[ix + 1] == '>' ) {
        xmlVerBuffer = new byte[ix - mTagXMLVERix];
        System.arraycopy(buffer, mTagXMLVERix, xmlVerBuffer, 0, (ix - mTagXMLVERix) );
        ix += 2;
        String XMLVER = null;
        try {
          XMLVER = new String(xmlVerBuffer, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException err) {
          Log.e(TAG, "parseCloseTagXMLVER(UnsupportedEncoding): url='" + mUrlStr +
                "',err=" + err.getMessage() );
        } catch (Exception err) {
          Log.e(TAG, "parseCloseTagXMLVER(Exception): url='" + mUrlStr +
                "',err=" + err.getMessage(), err );
        }
        Log.v(TAG, "parseCloseTagXMLVER() XMLVER=" + XMLVER);
        //
        mTagXMLVER |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
        // Resetting the index to -1 while the state keeps all four bits set means a second '<?xml'
        // is never parsed.
        mTagXMLVERix = -1;
      }
    }
    return ix;
  }

  /**
   * parseFirstTagCOMMENT: Parse for '<--' in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseFirstTagCOMMENT( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagCOMMENT == TAG_NOT_FOUND &&
         mTagCOMMENTix< 0 &&
         (BUF_LEN - ix) > 3 ) {
      if (   buffer[ix]           == '<'
                  && buffer[ix + 1]  == '-'
                  && buffer[ix + 2]  == '-' ) {
        ix += 3;
        Log.v(TAG, "parseFirstTagCOMMENT(): <-- found url='" + mUrlStr + "'");
        mTagCOMMENT |= (TAG_F_FOUND | TAG_F_BRACKET_FOUND);
        // The comment body starts after '<--'. Until '-->' is seen, parseASXBuffer skips every
        // other '<' tag.
        mTagCOMMENTix = ix;
      }
    }
    return ix;
  }

  /**
   * parseCloseTagCOMMENT: Parse for '-->' in the COMMENT to find the closing tag <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseCloseTagCOMMENT( byte[] buffer, int ix, int BUF_LEN ) {
    byte[] commentBuffer;
    //
    if ( mTagCOMMENT == TAG_FIRST &&
         mTagCOMMENTix>= 0 &&
         (BUF_LEN- ix) > 3 ) {
      if (   buffer[ix]        == '-'
                  && buffer[ix + 1] == '-'
                  && buffer[ix + 2] == '>' ) {
        commentBuffer = new byte[ix - mTagCOMMENTix];
        System.arraycopy(buffer, mTagCOMMENTix, commentBuffer, 0, (ix - mTagCOMMENTix) );
        ix += 3;
        String comment = null;
        try {
          comment = new String(commentBuffer, "UTF-8");
        } catch (java.io.UnsupportedEncodingException err) {
          Log.e(TAG, "parseCloseTagCOMMENT(UnsupportedEncoding): url='" + mUrlStr +
                "',err=" + err.getMessage() );
        } catch (Exception err) {
          Log.e(TAG, "parseCloseTagCOMMENT(Exception): url='" + mUrlStr +
                "',err=" + err.getMessage(), err );
        }
        Log.v(TAG, "parseCloseTagCOMMENT() comment=" + comment);
        //
        mTagCOMMENT |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
        mTagCOMMENTix = -1;
      }
    }
    return ix;
  }

  /**
   * parseFirstTagENTRYorENTRYREF: Parse for <ENTRY or <ENTRYREF in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseFirstTagENTRYorENTRYREF( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagENTRY == TAG_NOT_FOUND && mTagENTRYREF == TAG_NOT_FOUND && (BUF_LEN - ix) > 6 ) {
      if (   buffer[ix]          == '<'
                  && (buffer[ix + 1] & 0xdf) == 'E'
                  && (buffer[ix + 2] & 0xdf) == 'N'
                  && (buffer[ix + 3] & 0xdf) == 'T'
                  && (buffer[ix + 4] & 0xdf) == 'R'
                  && (buffer[ix + 5] & 0xdf) == 'Y' ) {
        ix += 6;
        if (   ( BUF_LEN- ix) > 3
                    && (buffer[ix]     & 0xdf) == 'R'
                    && (buffer[ix + 1] & 0xdf) == 'E'
                    && (buffer[ix + 2] & 0xdf) == 'F' ) {
          ix += 3;
          Log.v(TAG, "parseFirstTagENTRYorENTRYREF(): <entryref found url='" + mUrlStr + "'");
          // '<entryref' only sets the bracket bit. From here on parseHREF reads the href attribute
          // and then sets TAG_CLOSED itself.
          mTagENTRYREF |= TAG_F_BRACKET_FOUND;
        }
        else {
          if ( ix < BUF_LEN && buffer[ix] == '>' ) {
            ix++;
            Log.v(TAG, "parseFirstTagENTRYorENTRYREF(): <entry> found url='" + mUrlStr + "'");
            mTagENTRY |= (TAG_F_FOUND | TAG_F_BRACKET_FOUND);
          } else {
            Log.v(TAG, "parseFirstTagENTRYorENTRYREF(): <entry found url='" + mUrlStr + "'");
            // '<entry' followed by attributes is read up to its '>', which completes the opening
            // tag. Without a '>' on this buffer the state stays at 1.
            int endIx = ix;
            while ( endIx < BUF_LEN && buffer[endIx] != '>' ) { endIx++; }
            if ( endIx < BUF_LEN && buffer[endIx] == '>' ) {
              ix = endIx + 1;
              mTagENTRY |= (TAG_F_FOUND | TAG_F_BRACKET_FOUND);
            } else {
              mTagENTRY |= TAG_F_BRACKET_FOUND;
            }
          }
        }
      }
    }
    return ix;
  }

  /**
   * parseFirstTagREF: Parse for <REF in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseFirstTagREF( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagREF == TAG_NOT_FOUND && (BUF_LEN - ix) > 4 ) {
      if (   buffer[ix]          == '<'
                  && (buffer[ix + 1] & 0xdf) == 'R'
                  && (buffer[ix + 2] & 0xdf) == 'E'
                  && (buffer[ix + 3] & 0xdf) == 'F' ) {
        ix += 4;
        if ( ix < BUF_LEN && buffer[ix] == '>' ) {
          ix++;
          Log.v(TAG, "parseFirstTagREF(): <ref> found url='" + mUrlStr + "'");
          mTagREF |= (TAG_F_FOUND | TAG_F_BRACKET_FOUND);
        }
        else {
          Log.v(TAG, "parseFirstTagREF(): <ref found url='" + mUrlStr + "'");
          // The state is now exactly TAG_F_BRACKET_FOUND, which is the only value, besides the
          // same value for ENTRYREF, that makes parseASXBuffer call parseHREF.
          mTagREF |= TAG_F_BRACKET_FOUND;
        }
      }
    }
    return ix;
  }

  /**
   * parseHREF: Parse for href to find add http/mms line <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseHREF( byte[] buffer, int ix, int BUF_LEN ) {
    // This runs only while a '<ref' or '<entryref' is open and its href is still unread.
    if ( mTagREF == TAG_F_BRACKET_FOUND ||
         mTagENTRYREF == TAG_F_BRACKET_FOUND ) {
      while ( ix < BUF_LEN && (buffer[ix] == ' ' || buffer[ix] == 9) ) { ix++; }                            // TAB
      if (   ( BUF_LEN- ix) > 4
                  && (buffer[ix]     & 0xdf) == 'H'
                  && (buffer[ix + 1] & 0xdf) == 'R'
                  && (buffer[ix + 2] & 0xdf) == 'E'
                  && (buffer[ix + 3] & 0xdf) == 'F' ) {
        Log.v(TAG, "parseHREF(): <href found url='" + mUrlStr + "'");
        int savedIx = ix;
        ix += 4;
        while ( ix < BUF_LEN && (buffer[ix] == ' ' || buffer[ix] == 9) ) { ix++; }                            // TAB
        if ( ix < BUF_LEN && buffer[ix] == '=' ) {
          ix++;
          while ( ix < BUF_LEN && (buffer[ix] == ' ' || buffer[ix] == 9) ) { ix++; }                            // TAB
          // 0x22 is the double quote. The value must be in double quotes; a single-quoted or
          // unquoted href leaves ix at savedIx.
          if ( ix < BUF_LEN && buffer[ix] == 0x22 ) {
            ix++;
            while ( ix < BUF_LEN && (buffer[ix] == ' ' || buffer[ix] == 9) ) { ix++; }                            // TAB
            // Read name
            String line = "";
            byte cBuf[] = new byte[1];
            // The value runs to the next double quote or to BUF_LEN. It may cross line breaks, and
            // its bytes are appended one by one as ISO-8859-1 characters.
            while ( ix < BUF_LEN && buffer[ix] != 0x22 ) {
              cBuf[0] = buffer[ix];
              try {
                line += new String(cBuf, "ISO-8859-1");
              } catch (java.io.UnsupportedEncodingException err) {
                Log.e(TAG, "parseHREF(UnsupportedEncoding): url='" + mUrlStr +
                        "',err=" + err.getMessage() );
              } catch (Exception err) {
                Log.e(TAG, "parseHREF(Exception): url='" + mUrlStr +
                        "',err=" + err.getMessage(), err );
              }
              ix++;
            }
            Log.v(TAG, "parseHREF(): add line='" + line + "', url='" + mUrlStr + "'");
            if ( addEntry(line) ) {
              mAltSourceIndex++;
              // A negative return stops parseASXBuffer. -1 means enough alternative sources have
              // been read; a failed addEntry returns the negated last error number.
              if ( mAltSourceIndex >= mPnPlaylistData.mReadNrOfAltSource ) {
                ix = -1;
              } else {
                while ( ix < BUF_LEN && buffer[ix] != '>' ) { ix++; }
                if ( ix < BUF_LEN && buffer[ix] == '>' ) {
                  // in the TAG, ... find the closing /TAG
                  if ( buffer[ix - 1] == '/' ) {
                    if ( mTagENTRYREF == TAG_F_BRACKET_FOUND ) {
                      Log.v(TAG, "parseHREF(): mTagENTRYREF /> found url='" + mUrlStr + "'");
                      mTagENTRYREF |= TAG_CLOSED;
                      ix++;
                    } else if ( mTagREF == TAG_F_BRACKET_FOUND ) {
                      Log.v(TAG, "parseHREF(): mTagREF /> found url='" + mUrlStr + "'");
                      mTagREF |= TAG_CLOSED;
                      ix++;
                    } else {
                      Log.e(TAG, "parseHREF: ix=" + ix + ", found /> but, mTagENTRYREF=" +
                            mTagENTRYREF + ",mTagREF=" + mTagREF);
                      // Falling back to savedIx makes the caller advance only one byte, so the
                      // scan carries on from the href text.
                      ix = savedIx;   // ??? ERROR
                    }
                  } else if ( mTagREF == TAG_F_BRACKET_FOUND ) {
                    Log.v(TAG, "parseHREF(): <ref ...> found url='" + mUrlStr + "'");
                    mTagREF |= TAG_F_FOUND;
                    ix++;
                  } else if ( mTagREF == TAG_FIRST &&
                              buffer[ix - 5] == '<' &&
                              buffer[ix - 4] == '/' &&
                              (buffer[ix - 3] & 0xdf) == 'R' &&
                              (buffer[ix - 2] & 0xdf) == 'E' &&
                              (buffer[ix - 1] & 0xdf ) == 'F' ) {
                    Log.v(TAG, "parseHREF(): </ref> found url='" + mUrlStr + "'");
                    mTagREF |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
                    ix++;
                  } else if ( mTagENTRYREF == TAG_FIRST &&
                              buffer[ix - 10] == '<' &&
                              buffer[ix - 9] == '/' &&
                              (buffer[ix - 8] & 0xdf) == 'E' &&
                              (buffer[ix - 7] & 0xdf) == 'N' &&
                              (buffer[ix - 6] & 0xdf) == 'T' &&
                              (buffer[ix - 5] & 0xdf) == 'R' &&
                              (buffer[ix - 4] & 0xdf) == 'Y' &&
                              (buffer[ix - 3] & 0xdf) == 'R' &&
                              (buffer[ix - 2] & 0xdf) == 'E' &&
                              (buffer[ix - 1] & 0xdf) == 'F' ) {
                    Log.v(TAG, "parseHREF(): </entryref> found url='" + mUrlStr + "'");
                    mTagENTRYREF |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
                    ix++;
                  } else {
                    ix = savedIx;   // ??? ERROR
                  }
                } else {
                  ix = savedIx;   // ??? ERROR
                }
              }
            } else {
              Log.v(TAG, "parseHREF: ix=" + ix + ", NOT! added line='" + line + "'");
              ix = -mPnPlaylistData.mLastErrNr;
            }
          } else {
            ix = savedIx;
          }
        } else {
          ix = savedIx;
        }
      }
    }
    return ix;
  }

  /**
   * parseCloseTagREF: Parse for </REF> in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseCloseTagREF( byte[] buffer, int ix, int BUF_LEN ) {
    if ( mTagREF == TAG_FIRST && (BUF_LEN - ix) > 5 ) {
      if (   buffer[ix]          == '<'
                   && buffer[ix + 1] == '/'
                   && (buffer[ix + 2] & 0xdf) == 'R'
                   && (buffer[ix + 3] & 0xdf) == 'E'
                   && (buffer[ix + 4] & 0xdf) == 'F' ) {
        ix += 5;
        if ( ix < BUF_LEN && buffer[ix] == '>' ) {
          Log.v(TAG, "parseCloseTagREF(): </ref> found url='" + mUrlStr + "'");
          mTagREF |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
          ix++;
        }
        else {
          Log.v(TAG, "parseCloseTagREF(): </ref found url='" + mUrlStr + "'");
          mTagREF |= TAG_C_BRACKET_FOUND;
        }
      }
    }
    return ix;
  }

  /**
   * parseCloseTagENTRYorENTRYREF: Parse for </ENTRY> or </ENTRYREF> in the byte buffer <BR/>
   * <BR/>
   * Parameter: <BR/>
   * -buffer, the byte buffer to parse <BR/>
   * -ix, index in buffer, to start from <BR/>
   * -BUF_LEN, the length thru where to parse in buffer <BR/>
   */
  private int parseCloseTagENTRYorENTRYREF( byte[] buffer, int ix, int BUF_LEN ) {
    // BUF_LEN - ix > 7 is enough for "</entry", but "</entryref" needs the separate > 10 check
    // before bytes ix + 7 to ix + 9 are read.
    if ( ( mTagENTRY == TAG_FIRST || mTagENTRYREF == TAG_FIRST) && (BUF_LEN - ix) > 7 ) {
      if (   buffer[ix]          == '<'
                   && buffer[ix + 1] == '/'
                   && (buffer[ix + 2] & 0xdf) == 'E'
                   && (buffer[ix + 3] & 0xdf) == 'N'
                   && (buffer[ix + 4] & 0xdf) == 'T'
                   && (buffer[ix + 5] & 0xdf) == 'R'
                   && (buffer[ix + 6] & 0xdf) == 'Y' ) {
        if ( ( mTagENTRYREF == TAG_FIRST ) && (BUF_LEN- ix) > 10
                     && (buffer[ix + 7] & 0xdf) == 'R'
                     && (buffer[ix + 8] & 0xdf) == 'E'
                     && (buffer[ix + 9] & 0xdf) == 'F' ) {
          // ix + 10 points at the expected '>' of "</entryref>". For "</entry>" it is ix + 7.
          ix += 10;
          if ( ix< BUF_LEN && buffer[ix] == '>' ) {
            Log.v(TAG, "parseCloseTagENTRYorENTRYREF(): </entryref> found url='" + mUrlStr + "'");
            mTagENTRYREF |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
            ix++;
          }
          else {
            Log.v(TAG, "parseCloseTagENTRYorENTRYREF(): </entryref found url='" + mUrlStr + "'");
            mTagENTRYREF |= TAG_C_BRACKET_FOUND;
          }
        } else if ( mTagENTRY == TAG_FIRST ) {
          ix += 7;
          if ( ix< BUF_LEN && buffer[ix] == '>' ) {
            Log.v(TAG, "parseCloseTagENTRYorENTRYREF(): </entry> found url='" + mUrlStr + "'");
            mTagENTRY |= (TAG_C_FOUND | TAG_C_BRACKET_FOUND);
            ix++;
          }
          else {
            Log.v(TAG, "parseCloseTagENTRYorENTRYREF(): </entry found url='" + mUrlStr + "'");
            mTagENTRY |= TAG_C_BRACKET_FOUND;
          }
        }
      }
    }
    return ix;
  }

  /**
   * parseASXBuffer - The core ASX parser
   * -find ASX start and end Tag
   * -find REF and ENTRYREF tags within ENTRY tags
   * -find HREF, mms:// and http:// address with what to stream
   *
   * @input byte[] buffer, The file buffer of bytes to parse - each line is separated by cr or cr/lf
   * @input int ix, index in buffer to start from (normally 0)
   */
  public void parseASXBuffer( byte[] buffer, int ix ) {
    int savedIx;
    int BUF_LEN;
    //
    BUF_LEN = buffer.length - 1;
    // The outer loop handles one line per pass. The inner loop scans it until CR, LF, a 0 byte or
    // the array end; a 0 byte ends parsing like end of data.
    while ( true ) {
      while ( ix != buffer.length &&
              buffer[ix] != 0 &&
              buffer[ix] != 0x0a && buffer[ix] != 0x0d ) {  // NL or CR
        savedIx = ix;
        if (   buffer[ix] == '<'  ) {
          // While a comment is open, mTagCOMMENT is 3. Then no other opening or closing tag check
          // runs until '-->' resets the state.
          if ( mTagCOMMENT == TAG_NOT_FOUND )
            ix = parseFirstTagCOMMENT( buffer, ix, BUF_LEN );
          if ( mTagCOMMENT == TAG_NOT_FOUND )
          {
            // Each "ix == savedIx" guard lets at most one parser consume the '<'. Order matters:
            // '<?xml' and '<asx' are tried before '<entry'.
            if ( ix == savedIx && mTagXMLVER == TAG_NOT_FOUND )
              ix = parseFirstTagXMLVER( buffer, ix, BUF_LEN );
            if ( ix == savedIx && mTagASX == TAG_NOT_FOUND )
              ix = parseFirstTagASX( buffer, ix, BUF_LEN );
            if ( ix == savedIx && mTagENTRY == TAG_NOT_FOUND && mTagENTRYREF == TAG_NOT_FOUND )
              ix = parseFirstTagENTRYorENTRYREF( buffer, ix, BUF_LEN );
            if ( ix == savedIx && mTagREF == TAG_NOT_FOUND && mTagENTRY == TAG_FIRST )
              ix = parseFirstTagREF( buffer, ix, BUF_LEN );
            if (ix == savedIx && mTagREF == TAG_FIRST )
              ix = parseCloseTagREF( buffer, ix, BUF_LEN );
            // "</entry>" is accepted only after its '<ref' has fully closed with state 15.
            if (ix == savedIx && mTagENTRY == TAG_FIRST &&
                    mTagREF == ( TAG_C_FOUND | TAG_C_BRACKET_FOUND | TAG_FIRST ) )
              ix = parseCloseTagENTRYorENTRYREF( buffer, ix, BUF_LEN );
            if ( ix == savedIx && mTagASX == TAG_FIRST )
              ix = parseCloseTagASX( buffer, ix, BUF_LEN );
          }
          // reset after the </ENTRY>
          if ( mTagENTRY == ( TAG_C_FOUND | TAG_C_BRACKET_FOUND | TAG_FIRST )
                  && mTagREF == ( TAG_C_FOUND | TAG_C_BRACKET_FOUND | TAG_FIRST ) ) {
            mTagENTRY = 0;
            mTagREF = 0;
          }
          //
          if ( ix == savedIx ) { ix++; }
          continue;
        } else if (buffer[ix] == '-' && mTagCOMMENT == TAG_FIRST ) {
          ix = parseCloseTagCOMMENT( buffer, ix, BUF_LEN );
          if ( ix == savedIx ) { ix++; }
          continue;
        } else if (buffer[ix] == '?' && mTagXMLVER == TAG_FIRST ) {
          ix = parseCloseTagXMLVER( buffer, ix, BUF_LEN );
          if ( ix == savedIx ) { ix++; }
          continue;
        }
        //
        if (mTagREF == TAG_F_BRACKET_FOUND ||
            mTagENTRYREF == TAG_F_BRACKET_FOUND ) {
          ix = parseHREF(buffer, ix, BUF_LEN);
          // A negative value from parseHREF ends parsing for the whole buffer.
          if (ix < 0) {
            return;
          }
        }
        // reset after the closed ENTRYREF
        if ( mTagENTRYREF == TAG_CLOSED )
          mTagENTRYREF = 0;
        if ( ix == savedIx ) { ix++; }
      }
      if ( ix == buffer.length || buffer[ix] == 0 ) {
        return;
      }
      // mLineIx counts lines; it starts at 1 in the constructor.
      mLineIx++;
      ix++;
      // Both tests compare the same byte against two different values, so they are never true, and
      // only one line-break byte is skipped per pass. A CR LF pair therefore takes two passes and
      // adds 2 to mLineIx.
      if (   buffer[ix-1] == 10 && buffer[ix-1] == 13 ) {
        ix++;
      }
      if (   buffer[ix-1] == 13 && buffer[ix-1] == 10 ) {
        ix++;
      }
    }
  } // parseASXBuffer(...)

}
