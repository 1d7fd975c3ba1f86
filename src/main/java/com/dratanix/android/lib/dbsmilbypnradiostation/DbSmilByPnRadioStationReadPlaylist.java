/*
 * Fetches a radio station playlist over HTTP, works out its format from the first bytes, and
 * passes the content to format-specific parsers, all from inside the constructor. The constructor
 * checks the declared type, processPlayList opens the connection with timeouts, and
 * readPLFromInputStream reads the body into one buffer. It then looks for an #EXTM3U, [playlist]
 * or <asx tag and either hands the whole buffer to the ASX parser or splits it into lines
 * dispatched by mType. Failures are not thrown but recorded in pl.mPnPlaylistData through
 * addErrNr, each with a numeric code and a short tag.
 */
package com.dratanix.android.lib.dbsmilbypnradiostation;

import android.os.NetworkOnMainThreadException;

import com.dratanix.android.lib.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Instances keep no state of their own; every result and error is written into the PnPlaylist
 * passed to the constructor.
 */
public class DbSmilByPnRadioStationReadPlaylist {
	public static final String TAG = "SmilByPnRadioStationReadPlaylist";
	/**
	 * Passed to setReadTimeout: 10 * 1000 = 10000 ms without data before a read fails.
	 */
	public static final int TIMEOUT_SOCKET = 10 * 1000;
	/**
	 * Passed to setConnectTimeout: 10 * 3000 = 30000 ms for the connection to be made.
	 */
	public static final int TIMEOUT_CONNECTION = 10 * 3000;

	//===========================================================
	public DbSmilByPnRadioStationReadPlaylist(PnPlaylist pl){
		// http://<whatever url>/<stationname>.m3u
		switch(pl.mType){
		// Only these four declared types cause a fetch, and the content's real format is decided
		// later from its bytes. The fetch runs synchronously in the constructor, so on Android's
		// main thread it ends in error 28 instead of reading anything.
		case PnPlaylist.TYPE_M3U 	: // fall-throu
		case PnPlaylist.TYPE_PLS		: // fall-throu
		case PnPlaylist.TYPE_PHP		: // fall-throu
		case PnPlaylist.TYPE_ASX 	: // fall-throu
			processPlayList(pl); // read playlist
			break;
		default 	:
			// No connection is made for other types, so error 81 is the only thing recorded.
			pl.mPnPlaylistData.addErrNr(81, "UPE", ",Unknown playlist ext [Not an M3U or PLS or ASX or PHP], url='"+ pl.mUrlStr + "'");
			Log.e(TAG, "Unknown playlist ext [Not an M3U or PLS or ASX or PHP], url='"+ pl.mUrlStr + "'");
			break;
		}
	}
	//================================================================================================
	private int parseUNKLine(String line, PnPlaylist pl){
		// Always returns 0, so the line loop keeps going and every line of an unrecognised
		// playlist is logged and skipped.
		Log.w(TAG, "parseUNKLine: "+pl.mExtraTypeStr+" check, line='"+line+"', lineIx="+pl.mLineIx);
		// we do nothing now
		return(0);
	}
	//================================================================================================
	private void readPLFromInputStream(InputStream instream, PnPlaylist pl) {
		try {
			// A new Java array is zero-filled, so every byte after the last one read stays 0, and
			// the parser below treats a 0 byte as the end of the data.
			byte[] buffer = new byte[4096];

			// the whole playlist is read into one buffer, the buffer is also used to detect the protocol of the stream

			int nRead = 0, n;
			while(nRead<buffer.length && (n = instream.read(buffer, nRead, buffer.length-nRead))>0) nRead += n;
			// A read that fills all 4096 bytes is treated as too large and is rejected. Reads are
			// repeated until the buffer is full or the stream ends, so a playlist that comes in
			// several chunks is parsed whole.
			if(nRead==buffer.length){ // large playlists are not handled in this implementation
				// Error 14 is recorded and nothing is parsed, because the buffer may hold only
				// part of the playlist.
				pl.mPnPlaylistData.addErrNr(14, "BO ", ":nRead="+nRead);
				Log.e(TAG, "readPLFromInputStream(): nRead="+nRead+"\n"+new String(buffer));
			}else if(nRead>=18){
				String line;
				Log.v(TAG, "readPLFromInputStream: nRead("+nRead+"), url='" + pl.mUrlStr + "'");
				int ix;
				int invalidChar;
				int lineStartIx;

				// Stops at the first byte in the first 18 that is neither space nor tab; ix
				// reaches 18 if all of them are blank.
				for(ix=0;ix<18;ix++) if(buffer[ix]!=' ' && buffer[ix]!='\t') break;
				// Error 15 is recorded for ASX and PHP with more than eight leading blanks, but
				// the tag sniffing below still runs.
				if(ix>8 && (pl.mType==PnPlaylist.TYPE_ASX || pl.mType==PnPlaylist.TYPE_PHP)){
					pl.mPnPlaylistData.addErrNr(15, "NLF", ": only space or tabs :(, nRead("+nRead+") or buf.len("+buffer.length+") == 0");
					Log.e(TAG, "readPLFromInputStream: only space or tabs :(, nRead("+nRead+") == 0, url='" + pl.mUrlStr + "'");
				}
				lineStartIx = ix;
				// Masking with ~0x20 clears bit 5 and so upper-cases ASCII letters, for example
				// 'e' 0x65 becomes 'E' 0x45. The '3' is compared unmasked because masking would
				// turn 0x33 into 0x13.
				if(buffer[ix]=='#'){
					// Check if this is a #EXTM3U line, in that case it's an EXTM3U applicaton/m3u playlist
					if( (buffer[++ix]&(~0x20))=='E') ++ix;
					if( (buffer[  ix]&(~0x20))=='X') ++ix;
					if( (buffer[  ix]&(~0x20))=='T') ++ix;
					if( (buffer[  ix]&(~0x20))=='M') ++ix;
					if(  buffer[  ix]         =='3') ++ix;
					if( (buffer[  ix]&(~0x20))=='U') ++ix;
					// Each matched character moves ix on by one, so lineStartIx+7 counts '#' plus
					// six letters. '#EXTINF' stops at 'I' with ix only four past the '#', and
					// fails the test.
					if(ix==lineStartIx+7){ // all seven characters matched
						// Skips the rest of the tag line; ix is moved past the terminator only
						// when a CR or LF was found, not at a 0 byte.
						for(;ix!=buffer.length && buffer[ix]!=0 && buffer[ix]!='\n' && buffer[ix]!='\r'; ++ix); // find line end, only CR or LF or end/trmnt
						if(ix!=buffer.length && buffer[ix]!=0){
							if(buffer[++ix-1]=='\n' && buffer[ix-1]=='\r') ++ix; // jump two
							if(buffer[ix-1]=='\r' && buffer[ix-1]=='\n') ++ix; // jump two
							++pl.mLineIx;
						}
						Log.d(TAG, "readPLFromInputStream: Found protocol M3U("+PnPlaylist.TYPE_M3U+"), playListType was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
						if(!(pl instanceof PlaylistM3U)){
							Log.w(TAG, "readPLFromInputStream: pl NOT an instance of PlaylistM3U, was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
							// Only the local reference pl is replaced; the new object is given the
							// same mPnPlaylistData, so its results land where the caller looks.
							pl = new PlaylistM3U(pl.mExtraType, pl.mUrlStr, pl.mPnPlaylistData); // create a new one and hope the type would do
						}
						((PlaylistM3U)pl).mFoundPlayListTag = true;
					}else{
						// A leading '#' that is not #EXTM3U makes the playlist UNK whatever its
						// declared type, and the line loop restarts at byte 0.
						pl.mType = PnPlaylist.TYPE_UNK;
						ix = 0;
					}
				}else if(buffer[ix]=='['){
					// Check if this is a [playlist] line, in that case it's an pls playlist
					if( (buffer[++ix]&(~0x20))=='P') ++ix;
					if( (buffer[  ix]&(~0x20))=='L') ++ix;
					if( (buffer[  ix]&(~0x20))=='A') ++ix;
					if( (buffer[  ix]&(~0x20))=='Y') ++ix;
					if( (buffer[  ix]&(~0x20))=='L') ++ix;
					if( (buffer[  ix]&(~0x20))=='I') ++ix;
					if( (buffer[  ix]&(~0x20))=='S') ++ix;
					if( (buffer[  ix]&(~0x20))=='T') ++ix;
					if( (buffer[  ix]&(~0x20))==']') ++ix;
					// '[' plus the nine characters of 'playlist]' is ten positions; ']' is
					// unchanged by the mask because its bit 5 is already clear.
					if(ix==lineStartIx+10){ // all ten characters matched
						for(;ix!=buffer.length && buffer[ix]!=0 && buffer[ix]!='\n' && buffer[ix]!='\r'; ++ix); // find line end, only CR or LF or end/trmnt
						if(ix!=buffer.length && buffer[ix]!=0){
							if(buffer[++ix-1]=='\n' && buffer[ix-1]=='\r') ++ix; // jump two
							if(buffer[ix-1]=='\r' && buffer[ix-1]=='\n') ++ix; // jump two
							++pl.mLineIx;
						}
						Log.d(TAG, "readPLFromInputStream: Found protocol PLS("+PnPlaylist.TYPE_PLS+"), playListType was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
						if(!(pl instanceof PlaylistPLS)){
							Log.w(TAG, "readPLFromInputStream: pl NOT an instance of PlaylistPLS, was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
							pl = new PlaylistPLS(pl.mExtraType, pl.mUrlStr, pl.mPnPlaylistData); // create a new one and hope the type would do
						}
						((PlaylistPLS)pl).mFoundPlayListTag = true;
					}else{
						// A '[' line other than [playlist] makes the whole playlist UNK, so every
						// line goes to parseUNKLine.
						pl.mType = PnPlaylist.TYPE_UNK;
						ix = 0;
					}
				}else if(buffer[ix]=='<'){ // '<asx version="3.0"'| '<ASX VERSION="3.0">' | '<ASF VERSION="0.1" Version="0.1"><!-- not supported -->' | '</asx>'
					// Only the three letters after '<' are checked, case-insensitively, so '<asx'
					// and '<ASX' are accepted and '<ASF' is not. These reads stay inside the data
					// because ix is at most 18.
					if((buffer[ix+1]&(~0x20))=='A' && (buffer[ix+2]&(~0x20))=='S' && (buffer[ix+3]&(~0x20))=='X'){
						Log.d(TAG, "readPLFromInputStream: Found protocol ASX("+PnPlaylist.TYPE_ASX+"), playListType was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
						if(!(pl instanceof PlaylistASX)){
							Log.w(TAG, "readPLFromInputStream: pl NOT an instance of PlaylistASX, was="+pl.mType+",extraType="+pl.mExtraTypeStr+", url='" + pl.mUrlStr + "'");
							pl = new PlaylistASX(pl.mExtraType, pl.mUrlStr, pl.mPnPlaylistData); // create a new one and hope the type would do
						}
						((PlaylistASX)pl).parseASXBuffer(buffer,0);
						// With ix at the buffer end, the loop below makes one pass with an empty
						// line and then stops, and the ASX case stays silent because ix equals
						// buffer.length.
						ix = buffer.length; // switch below won't be touched
					}else{
						pl.mType = PnPlaylist.TYPE_UNK;
						ix = 0;
					}
				}else{
					// Without a tag, M3U and PLS keep their type and are parsed line by line from
					// byte 0, while ASX, PHP and any other type become UNK.
					if(pl.mType!=PnPlaylist.TYPE_M3U && pl.mType!=PnPlaylist.TYPE_PLS){
						Log.e(TAG, "readPLFromInputStream: Unknown protocol, but playListType was "+pl.mType+", changed to UNK, url='" + pl.mUrlStr + "'");
						pl.mType = PnPlaylist.TYPE_UNK;
					}
					ix = 0;
				}
				// Per-line state is reset before the loop: the current line, the index of its
				// first control byte (-1 for none) and the line counter, which starts again at 1.
				line = "";
				invalidChar = -1;
				pl.mAltSourceIndex = 0;
				pl.mLineIx = 1; // we have a line number 1
				lineStartIx = ix;
				for(;;){
					if(ix!=buffer.length && buffer[ix]!=0 && buffer[ix]!='\n' && buffer[ix]!='\r'){ // inside a line
						// The & 0xFF stops bytes of 0x80 and above, which are negative in Java,
						// from counting as control characters; tab is allowed.
						if((buffer[ix]&0xFF)<' ' && buffer[ix]!='\t' && invalidChar<0) invalidChar = ix;
						// lineStartIx follows ix only while every byte so far has been blank, so
						// leading spaces and tabs are dropped but inner ones are kept.
						if(lineStartIx==ix && (buffer[ix]==' ' || buffer[ix]=='\t')) lineStartIx = ix+1; // skip leading space or tab
						++ix;
						continue;
					}
					// line end, CR or LF or end/trmnt
					if(invalidChar>=0) Log.e(TAG, "readPLFromInputStream: invalid char(0x"+Integer.toHexString( buffer[invalidChar])+") at ix="+invalidChar+", in line='"+line+"', url='" + pl.mUrlStr + "'");
					else{
						// Only lines without a control byte reach this point; a line that has one
						// is logged and skipped without being parsed or counted. Empty lines reach
						// the parser as an empty string.
						if(ix!=buffer.length && (ix-lineStartIx)!=0){
							// copy the line out of the buffer
							byte[] newBuf = new byte[ix-lineStartIx];
							System.arraycopy(buffer,lineStartIx,newBuf,0,ix-lineStartIx);
							// Kept as the line text if decoding throws; ISO-8859-1 turns each byte
							// into one char, so no byte is lost or merged.
							line = "?#?";
							try{
								line = new String(newBuf, "ISO-8859-1");
							}catch(UnsupportedEncodingException e){
								Log.e(TAG, "readPLFromInputStream(UnsupportedEncoding): line url='"+pl.mUrlStr+"',err="+e.getMessage());
							}catch(Exception e){
								Log.e(TAG, "readPLFromInputStream(Exception): line url='"+pl.mUrlStr+"',err="+e.getMessage(),e);
							}
						}else line = "";
						int ret = 0;
						switch(pl.mType){
						case PnPlaylist.TYPE_M3U :
							if(pl instanceof PlaylistM3U)  ret = ((PlaylistM3U)pl).parseM3ULine(line);
							else Log.e(TAG, "readPLFromInputStream: type=M3U, pl NOT an instance of PlaylistM3U, url='"+pl.mUrlStr+"', line='"+line+"'");
							break;
						case PnPlaylist.TYPE_PLS	:
							if(pl instanceof PlaylistPLS) ret = ((PlaylistPLS)pl).parsePLSLine(line);
							else Log.e(TAG, "readPLFromInputStream: type=PLS, pl NOT an instance of PlaylistPLS, url='"+pl.mUrlStr+"', line='"+line+"'");
							break;
						case PnPlaylist.TYPE_ASX	:
							if(ix!=buffer.length) Log.e(TAG, "readPLFromInputStream: type=ASX, was not parsed above?, mType="+pl.mType+", line='"+line+"', url='"+pl.mUrlStr+"'");
							break;
						// An unexpected mType is logged and then handled like UNK through the
						// fall-through.
						default 	: Log.e(TAG, "readPLFromInputStream: invalid mType="+pl.mType+", line='"+line+"', url='"+pl.mUrlStr+"'");
							// fall-throu
						case PnPlaylist.TYPE_UNK : // UNKNOWN
							if(pl instanceof PnPlaylist) ret = parseUNKLine(line, pl);
							else Log.e(TAG, "readPLFromInputStream: type=UNK, pl NOT an instance of PnPlaylist, url='"+pl.mUrlStr+"', line='"+line+"'");
							break;
						}
						// A non-zero result from a line parser ends parsing of the whole buffer,
						// not just that line.
						if(ret!=0) break;
						++pl.mLineIx;
					}
					// The end of the buffer or the first 0 byte, usually the one just past nRead,
					// ends the loop.
					if(ix==buffer.length || buffer[ix]==0) break;
					line = "";
					invalidChar = -1;
					// Steps over the single CR or LF byte that ended the line, so the next line
					// starts just after it.
					++ix;
					if(buffer[ix-1]=='\n' && buffer[ix-1]=='\r') ++ix; // jump two
					if(buffer[ix-1]=='\r' && buffer[ix-1]=='\n') ++ix; // jump two
					lineStartIx = ix;
				}
			}else{
				pl.mPnPlaylistData.addErrNr(15, "NLF", ": nRead("+nRead+") < 18");
				Log.e(TAG, "readPLFromInputStream: nRead("+nRead+") < 18, url='" + pl.mUrlStr + "'");
			}
		} catch (StringIndexOutOfBoundsException etoobe) {
			// All read and parse failures become recorded errors; nothing is thrown back to
			// processPlayList.
			pl.mPnPlaylistData.addErrNr(27, "OOB", "(read):'"+etoobe.getMessage()+"'");
			Log.e(TAG, "readPLFromInputStream: OOB read err=" + etoobe.getMessage() + ", url='" + pl.mUrlStr + "'");
		} catch (IOException eIO) {
			pl.mPnPlaylistData.addErrNr(24, "IOE", "(read):'" + eIO.getMessage()+"'");
			Log.e(TAG, "readPLFromInputStream: IO read err=" + eIO.getMessage() + ", url='" + pl.mUrlStr + "'");
		} catch (Exception e) {
			pl.mPnPlaylistData.addErrNr(21, "UE ", "(read):'"+e.getMessage()+"'");
			Log.e(TAG, "readPLFromInputStream: EX read err=" + e.getMessage() + ", url='" + pl.mUrlStr + "'",e);
		} finally {
			// This method owns and closes the stream on every path, which is why the caller clears
			// its own reference after the call.
			if (instream != null) {
				try {
					instream.close();
				} catch (IllegalStateException e3) {
					Log.e(TAG, "readPLFromInputStream: Illegal url='" + pl.mUrlStr + "',err=" + e3.getMessage(), e3);
				} catch (IOException e4) {
					Log.e(TAG, "readPLFromInputStream: IO url='" + pl.mUrlStr + "',err=" + e4.getMessage(), e4);
				} catch (Exception e5) {
					Log.e(TAG, "readPLFromInputStream: Exception url='" + pl.mUrlStr + "',err=" + e5.getMessage(), e5);
				}
			}
		}
	}
	//================================================================================================
	private void processPlayList(PnPlaylist pl) {
		long t1,t2,t3,t4,t5;
		// The timestamps record connect (t2), stream open (t3), parse done (t4) and cleanup start
		// (t5), all measured from t1 in the final log.
		t1 = t2 = t3 = t4 = t5 = System.currentTimeMillis();
		HttpURLConnection urlc = null;
		InputStream instream = null;

		try {
			URL url = new URL(pl.mUrlStr);
			urlc = (HttpURLConnection) url.openConnection();
			urlc.setDoInput(true);
			urlc.setDoOutput(false);
			urlc.setUseCaches(false);
			urlc.setReadTimeout(TIMEOUT_SOCKET);
			urlc.setConnectTimeout(TIMEOUT_CONNECTION);
			urlc.connect();
			t2 = System.currentTimeMillis();
			Log.v(TAG, "processPlayList: connected size="+pl.mPnPlaylistData.mAltSourceList.size()+", url='" + pl.mUrlStr + "'");
			// HttpURLConnection throws FileNotFoundException here for error responses such as 404,
			// which is caught as error 7.
			instream = urlc.getInputStream();
			if (instream != null) {
				t3 = System.currentTimeMillis();
				readPLFromInputStream(instream, pl);
				// readPLFromInputStream has already closed the stream; clearing the reference
				// keeps the finally block from closing it a second time.
				instream = null;
				t4 = System.currentTimeMillis();
			} else {
				// With no stream, the parse timings are set equal to the connect time, so the log
				// shows no read phase.
				t3 = t4 = t2;
				Log.e(TAG, "processPlayList: instream == null, url='" + pl.mUrlStr + "'");
			}
		} catch (FileNotFoundException e1) {
			pl.mPnPlaylistData.addErrNr(7, "FNF", "(ppl):'" + e1.getMessage()+"'");
			Log.w(TAG, "processPlayList: FNF url='" + pl.mUrlStr + "',err=" + e1.getMessage());
		} catch (HttpHostConnectException e2) {
			pl.mPnPlaylistData.addErrNr(10, "HHC", "(ppl):'" + e2.getMessage()+"'");
			Log.w(TAG, "processPlayList: HHC url='" + pl.mUrlStr + "',err=" + e2.getMessage());
		} catch (ConnectTimeoutException e3) {
			pl.mPnPlaylistData.addErrNr(11, "CTE", "(ppl):'" + e3.getMessage()+"'");
			Log.w(TAG, "processPlayList: CT url='" + pl.mUrlStr + "',err=" + e3.getMessage());
		} catch (SocketException e1) {
			pl.mPnPlaylistData.addErrNr(9, "SE ", "(ppl):'" + e1.getMessage()+"'");
			Log.w(TAG, "processPlayList: SE url='" + pl.mUrlStr + "',err=" + e1.getMessage());
		} catch (SocketTimeoutException e1) {
			pl.mPnPlaylistData.addErrNr(8, "STE", "(ppl):'" + e1.getMessage()+"'");
			Log.w(TAG, "processPlayList: ST url='" + pl.mUrlStr + "',err=" + e1.getMessage());
		} catch (UnknownHostException e4) {
			pl.mPnPlaylistData.addErrNr(22, "UHE", "(ppl):'" + e4.getMessage()+"'");
			Log.e(TAG, "processPlayList: UH url='" + pl.mUrlStr + "',err=" + e4.getMessage());
		} catch (IllegalArgumentException e5) {
			pl.mPnPlaylistData.addErrNr(23, "IAE", "(ppl):'" + e5.getMessage()+"'");
			Log.e(TAG, "processPlayList: IA url='" + pl.mUrlStr + "',err=" + e5.getMessage());
		} catch (ProtocolException pe) {
			pl.mPnPlaylistData.addErrNr(25, "PE ", "(ppl):'" + pe.getMessage()+"'");
			Log.e(TAG, "processPlayList: PE url='" + pl.mUrlStr + "',err=" + pe.getMessage());
		} catch (MalformedURLException e) {
			pl.mPnPlaylistData.addErrNr(26, "MUE", "(ppl):'" + e.getMessage()+"'");
			Log.e(TAG, "processPlayList: MUE url='" + pl.mUrlStr + "',err=" + e.getMessage());
		} catch (IOException e) {
			pl.mPnPlaylistData.addErrNr(24, "IOE", "(ppl):'" + e.getMessage()+"'");
			Log.e(TAG, "processPlayList: IO url='" + pl.mUrlStr + "',err=" + e.getMessage());
		} catch (NetworkOnMainThreadException nomte) {
			// Android throws this when network I/O runs on the main thread; it is recorded as
			// error 28.
			pl.mPnPlaylistData.addErrNr(28, "NOMT", "(ppl):'" + nomte.getMessage()+"'");
			Log.e(TAG, "processPlayList: NOMT url='" + pl.mUrlStr + "',err=" + nomte.getMessage(),nomte);
		} catch (Exception e) {
			pl.mPnPlaylistData.addErrNr(21, "UE ", "(ppl):'" + e.getMessage()+"'");
			Log.e(TAG, "processPlayList: EX url='" + pl.mUrlStr + "',err=" + e.getMessage(),e);
		} finally {
			t5 = System.currentTimeMillis();
			try {
				if (instream != null) {
					instream.close();
				}
				if (urlc != null) {
					urlc.disconnect();
				}
			} catch (IllegalStateException e3) {
				Log.e(TAG, "processPlayList: Illegal url='" + pl.mUrlStr + "',err=" + e3.getMessage(), e3);
			} catch (IOException e4) {
				Log.e(TAG, "processPlayList: IO url='" + pl.mUrlStr + "',err=" + e4.getMessage(), e4);
			} catch (Exception e5) {
				Log.e(TAG, "processPlayList: Exception url='" + pl.mUrlStr + "',err=" + e5.getMessage(), e5);
			}
			// When the attempt added neither an alternate source nor an error, error 12 is
			// recorded so an empty result is still reported.
			if(pl.mPnPlaylistData.mAltSourceList.size()<=0 && pl.mPnPlaylistData.mErrorList.size()<=0){
				pl.mPnPlaylistData.addErrNr(12, "FNU", "(ppl): both list size <= 0");
				Log.e(TAG, "processPlayList: as size(" + pl.mPnPlaylistData.mAltSourceList.size() +") <= 0, err size("+pl.mPnPlaylistData.mErrorList.size()+") <= 0, url='" + pl.mUrlStr + "'");
			}
			// Prints the elapsed ms from t1 to connect, stream open, parse end, cleanup start and
			// now, plus the number of sources found.
			Log.w(TAG, "processPlayList: leaving ("+(t2-t1)+","+(t3-t1)+","+(t4-t1)+","+(t5-t1)+","+(System.currentTimeMillis()-t1)+") size="+pl.mPnPlaylistData.mAltSourceList.size()+", url='" + pl.mUrlStr + "'");
		}
	}
}
