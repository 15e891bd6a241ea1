/*
 * Builds, sends and decodes the packets of a TCP control protocol with a device, with one subclass
 * per parameter group. Each request is a big-endian identifier, a command and a total length (6
 * plus 2 per parameter), followed by 16-bit parameters. doSocket opens a new socket for each call
 * and returns the reply payload after its 6-byte header. get() sends cmdGet with psGet, decodes
 * the payload against the descriptor arrays in ids and hands the strings to initGet; set() takes
 * the parameters from initSet, sends cmdSet and maps the reply status to a message. The static
 * IDENTIFIER is shared by every request, and requests carry IDENTIFIERS[0] until a TAG_DEVICE
 * reply selects another entry.
 */
package com.fendelix.chanun.tag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fendelix.chanun.MainActivity;
import com.fendelix.chanun.R;
import com.fendelix.chanun.VideoActivity;
import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.utility.BHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TAG
{
	
	/*
	 * TIMEOUT
	 */
	private static final int TIMEOUT_RCV_WIFI = 1500;
	
	/**
	 * Connect timeout in milliseconds for doSocket; TIMEOUT_RCV_WIFI above is the window in which
	 * each playlist read call keeps collecting bytes.
	 */
	private static final int TIMEOUT_CONNECT = 3000;
	/*
	 * 系統
	 */
	public static short STRING_SIZE = 32;

	/**
	 * Width in bytes that TAG_USERAUTH pads the user id and the password to before splitting each
	 * into six 16-bit parameters.
	 */
	public static short USER_SIZE = 12;
	
	/*
	 * identifire
	 */
	public static short[] IDENTIFIERS = new short[]
	{
			(short) 0x2818, (short) 0x2828, (short) 0x2838, (short) 0x2848,
	
	};
	
	/**
	 * Written at the start of every request. TAG_DEVICE resets it to the first entry and replaces
	 * it in initGet when the device reports another entry. doSocket reads a reply's length field
	 * only when the reply starts with one of IDENTIFIERS.
	 */
	public static short IDENTIFIER = IDENTIFIERS[0];
	
	/*
	 * 終節
	 */
	private static final String END_PLAYLIST = "...";
	
	/*
	 * cmdGet
	 */
	public short cmdGet;
	
	/*
	 * cmdSet
	 */
	protected short cmdSet;
	
	/*
	 * 閉回答
	 */
	public static short CFGRES_OK = (short) 0x3001;					// 設定成功
	public static short CFGRES_ERROR_INVALID = (short) 0x3010;		// 設定失敗：無効値・内容の変更
	public static short CFGRES_NOAUTH = (short) 0x3020;				// 設定失敗：権限無し
	public static short CFGRES_SYSTEM = (short) 0x3030;				// 設定失敗：システムエラー
	// what set() returns for CFGRES_OK
	public static final String RESULT_UPDATED = "Successfully updated.";
	
	/*
	 * cmdSet,get共有
	 */
	public static short CMD_DEVICE_REQ = (short) 0x0000;

	/**
	 * Reply code for the device query; doSocket accepts it as a reply command in addition to the
	 * usual request code plus one.
	 */
	public static short CMD_DEVICE_RES = (short) 0x1111;

	/**
	 * From here on each response code is its request code plus one (0x1001 -> 0x1002), and
	 * doSocket matches replies by exactly that rule.
	 */
	public static short CMD_USERKEY_REQ = (short) 0x1001;
	public static short CMD_USERKEY_RES = (short) 0x1002;
	public static short CMD_USERAUTH_REQ = (short) 0x1011;
	public static short CMD_USERAUTH_RES = (short) 0x1012;
	public static short CMD_USERCONFIRM_REQ = (short) 0x1021;
	public static short CMD_USERCONFIRM_RES = (short) 0x1022;
	public static short CMD_CLIENT_KICKOUT = (short) 0x1101;

	// par/cfg
	public static short
		CMD_PLAYLISTPARAM_REQ = (short) 0x2001,
		CMD_PLAYLISTPARAM_RES = (short) 0x2002,
	
		CMD_DISPLAYPARAM_REQ = (short) 0x2011,
		CMD_DISPLAYPARAM_RES = (short) 0x2012,
		CMD_AUDIOPARAM_REQ = (short) 0x2021,
		CMD_AUDIOPARAM_RES = (short) 0x2022,
		CMD_QUALITYPARAM_REQ = (short) 0x2031,
		CMD_QUALITYPARAM_RES = (short) 0x2032,
		CMD_CAMBRIGHTPARAM_REQ = (short) 0x2033,
		CMD_CAMBRIGHTPARAM_RES = (short) 0x2034,
		CMD_SYSTEMPARAM_REQ = (short) 0x2041,
		CMD_SYSTEMPARAM_RES = (short) 0x2042,
	
		CMD_INFOPARAM_REQ = (short) 0x2051,
		CMD_INFOPARAM_RES = (short) 0x2052,
		CMD_TIMESETPARAM_REQ = (short) 0x2061,
		CMD_TIMESETPARAM_RES = (short) 0x2062,
		CMD_SDPARAM_REQ = (short) 0x2071,
		CMD_SDPARAM_RES = (short) 0x2072,
		CMD_SENSORPARAM_REQ = (short) 0x2081,
		CMD_SENSORPARAM_RES = (short) 0x2082,
		CMD_OPERATEPARAM_REQ = (short) 0x2091,
		CMD_OPERATEPARAM_RES = (short) 0x2092,
		CMD_INDICATORPARAM_REQ = (short) 0x20A1,
		CMD_INDICATORPARAM_RES = (short) 0x20A2,
		CMD_USERPARAM_REQ = (short) 0x20B1,
		CMD_USERPARAM_RES = (short) 0x20B2;
		
	/**
	 * Configuration writes used as cmdSet; their replies start with a status short such as
	 * CFGRES_OK, which set() turns into a message.
	 */
	public static short																	// 0x3.. 
		CMD_DISPLAYCFG_REQ = (short) 0x3001,
		CMD_DISPLAYCFG_RES = (short) 0x3002,
		CMD_AUDIOCFG_REQ = (short) 0x3011,
		CMD_AUDIOCFG_RES = (short) 0x3012,
		CMD_QUALITYCFG_REQ = (short) 0x3021,
		CMD_QUALITYCFG_RES = (short) 0x3022,
		CMD_CAMBRIGHTCFG_REQ = (short) 0x3023,
		CMD_CAMBRIGHTCFG_RES = (short) 0x3024,
		CMD_SYSTEMCFG_REQ = (short) 0x3031,
		CMD_SYSTEMCFG_RES = (short) 0x3032,
		CMD_TIMESETCFG_REQ = (short) 0x3041,
		CMD_TIMESETCFG_RES = (short) 0x3042,
		CMD_SDCFG_REQ = (short) 0x3051,
		CMD_SDCFG_RES = (short) 0x3052,
		CMD_SENSORCFG_REQ = (short) 0x3061,
		CMD_SENSORCFG_RES = (short) 0x3062,
		CMD_OPERATECFG_REQ = (short) 0x3071,
		CMD_OPERATECFG_RES = (short) 0x3072,
		CMD_WIFICFG_REQ = (short) 0x3081,
		CMD_WIFICFG_RES = (short) 0x3082,
		CMD_USERCFG_REQ = (short) 0x3091,
		CMD_USERCFG_RES = (short) 0x3092;
	
	public static final short CMD_AVISTREAM_REQ = (short) 0x4001, CMD_AVISTREAM_DATA = (short) 0x4002, CMD_AVISTREAM_ERROR = (short) 0x4040;
	
	public static short CMD_ISPPARAM_REQ = (short) 0x5001, CMD_ISPPARAM_RES = (short) 0x5002,
			
			CMD_ISPCFG_REQ = (short) 0x5011, CMD_ISPCFG_RES = (short) 0x5012;
	
	public static short CMD_SYSTEM_RESET = (short) 0x7001;
	
	public static short CMD_INVALID_MSG = (short) 0x7002;
	
	public static short CMD_HLSCHANNEL_REQ = (short) 0x7003, CMD_HLSCHANNEL_RES = (short) 0x7004;

	/**
	 * Same value as CMD_ISPPARAM_REQ, so a TAG_DBTDATA report and a TAG_ISPPARAMRES read go out
	 * with the same command word.
	 */
	public static short CMD_DBTDATA = (short) 0x5001;
	/*
	 * ヘルパーたち
	 */
	protected String[] listBool =
	{
			"Off", "On", "2"
	};
	
	/**
	 * Descriptor arrays in payload order, one per decoded field. The last element of each array
	 * sets the field's form: "-2" is a 2-byte number laid out by listInt; "..." takes the rest of
	 * the payload as 32-byte names; any other value is a byte count. Single-element arrays are
	 * read as text of that many bytes, and longer arrays as a 2-byte index into the array itself.
	 */
	protected List<String[]> ids = new ArrayList<String[]>();
	
	/**
	 * set() recreates psSet before each initSet call and the subclass appends to it. psGet stays
	 * null unless a subclass's getParams fills it, in which case doSocket sends only the 6-byte
	 * header.
	 */
	protected List<Short> psSet = new ArrayList<Short>(), psGet;
	
	/**
	 * Receives the decoded strings from get(), one per ids entry and in the same order; it is
	 * called only when every field decoded.
	 */
	protected abstract void initGet(String[] ids);
	
	/**
	 * Returns the parameters for set(), usually by appending to psSet. null marks the tag as
	 * read-only, and any -1 entry makes set() stop with "Input error." before anything is sent.
	 */
	protected abstract List<Short> initSet();
	
	/**
	 * Concatenates the arrays in list order into one new array sized to their total length; an
	 * empty list gives an empty array.
	 */
	public static byte[] appendByte(List<byte[]> bs)
	{
		
		int len = 0;
		for (byte[] b : bs)
		{
			
			len += b.length;
			
		}
		
		byte[] result = new byte[len];
		int curpos = 0;
		for (byte[] b : bs)
		{
			
			System.arraycopy(b, 0, result, curpos, b.length);
			curpos += b.length;
			
		}
		
		return result;
		
	}
	
	/**
	 * Reads the first two bytes big-endian, which is ByteBuffer's default order, so {0x30, 0x01}
	 * gives 0x3001. Bytes past the second are ignored, and fewer than two make ByteBuffer throw.
	 */
	public static short byte2short(byte[] bs)
	{
		
		return ByteBuffer.wrap(bs).getShort();
		
	}
	
	/**
	 * Uppercase hex with a dot after every second byte, used for log lines: {0x01, 0x02, 0x03}
	 * gives "0102.03".
	 */
	public static String byte2hex(byte[] bs)
	{
		StringBuilder str = new StringBuilder();
		int i = 1;
		for (byte b : bs)
		{
			str.append(String.format("%02X", b));
			str.append((i++ % 2) == 0 ? "." : "");
		}
		return str.toString();
		
	}
	
	/**
	 * Casts each byte straight to a char without any charset decoding, so bytes from 0x80 up
	 * become chars from U+FF80 up. trim() then strips the zero padding of fixed-width fields,
	 * because it removes leading and trailing chars at or below a space.
	 */
	public static String byte2char(byte[] bs)
	{
		
		StringBuilder str = new StringBuilder();
		for (byte b : bs)
		{
			str.append((char) b);
		}
		return str.toString().trim();
		
	}
	
	/**
	 * Big-endian inverse of byte2short: 0x2011 becomes {0x20, 0x11}.
	 */
	public static byte[] short2byte(short s)
	{
		byte[] bs = new byte[2];
		return ByteBuffer.wrap(bs).putShort(s).array();
		
	}
	
	/**
	 * Turns a display string into the parameter value for its descriptor list, or -1 when it
	 * cannot. A null or non-numeric string ends in the catch and keeps -1, so set() reports "Input
	 * error." for a field that was never assigned. A list of one entry that is not a numeric list
	 * also gives -1.
	 */
	protected short string2short(String string, String[] strings)
	{
		short result = -1;
		int i;
		
		try
		{
			
			// Numeric list as built by listInt: strings[0] is the minimum, strings[length-3] the
			// maximum and strings[length-2] the offset.
			if ("-2".equals(strings[strings.length - 1]))
			{
				
				int val = Integer.valueOf(string);
				int min = Integer.valueOf(strings[0]);
				int max = Integer.valueOf(strings[strings.length - 3]);
				int first = Integer.valueOf(strings[strings.length - 2]);
				if (val >= min && val <= max)
				{
					
					// With an offset, the value sent is the match position plus the offset.
					// listInt(1, 5, 1) is {"1","2","3","4","5","1","-2"}, so "3" is found at
					// position 2 and sent as 3.
					if (!"-1".equals(strings[strings.length - 2]))
					{
						
						for (i = 0; i < strings.length - 2; i++)
						{
							
							if (string.equals(strings[i]))
							{
								
								result = (short) i;
								
							}
							
						}
						result += first;
					} else
					{
						// Offset -1 sends the number itself, so a month of "7" is sent as 7.
						result = (short) val;
					}
					
				} else
				{
					
					// Out-of-range values keep -1; for example "13" against listInt(1, 12, -1).
					BHelper.db("input error!!!");
					
				}
				
			} else if (strings.length > 1)
			{
				
				// Stops before the last entry, which is the width marker and not an option. When
				// several entries match, the last match wins; "On" in listBool gives 1.
				for (i = 0; i < strings.length - 1; i++)
				{
					
					if (string.equals(strings[i]))
					{
						
						result = (short) i;
						
					}
					
				}
				
			}
			
		} catch (Exception ex)
		{
			
			ex.printStackTrace();
			
		}
		
		return result;
		
	}
	
	/**
	 * Builds a numeric descriptor for the values min..max, followed by the offset and the "-2"
	 * marker. The loop fills all len slots and then the last two are overwritten, so position
	 * len-3 always holds max. listInt(1, 5, 1) yields seven entries.
	 */
	protected String[] listInt(int min, int max, int first)
	{
		
		int len = max - min + 3;
		String[] result = new String[len];
		
		for (int i = 0; i < len; i++)
		{
			
			result[i] = String.valueOf(i + min);
			
		}
		// the last two entries hold the index offset and the numeric list marker
		result[len - 2] = String.valueOf(first);
		result[len - 1] = "-2";
		
		return result;
		
	}
	
	/**
	 * Stores the command pair and the descriptors. Subclasses fill the inherited ids list first
	 * and pass that same list back.
	 */
	protected void init(short cmdGet, short cmdSet, List<String[]> ids)
	{
		
		this.cmdGet = cmdGet;
		this.cmdSet = cmdSet;
		this.ids = ids;
		
	}
	
	/*
	 * Playlist requests are read until the timeout, other requests with a single read
	 */
	
	public static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis, short cmdReq)
			throws IOException
	{
		
		int bufferOffset = 0;
		// A playlist reply can span many segments, so that request gathers bytes until the buffer
		// is full or TIMEOUT_RCV_WIFI expires. Every other request returns whatever one blocking
		// read delivers, and doSocket keeps calling until the header's length is reached.
		if (cmdReq == CMD_PLAYLISTPARAM_REQ)
		{
			
			long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;
			// Once some bytes are in and none are available, readLength is 0 and read() returns 0,
			// so the loop keeps polling until the deadline or a full buffer.
			while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length)
			{
				// with nothing read yet, wait for a byte, so that the end of the stream shows as -1
				int readLength = Math.min(bufferOffset == 0 ? Math.max(is.available(), 1) : is.available(), b.length - bufferOffset);
				// can alternatively use bufferedReader, guarded by isReady():
				int readResult = is.read(b, bufferOffset, readLength);
				// At end of stream, -1 is returned only when this call collected nothing, which
				// ends doSocket's loop; otherwise the partial count is returned first.
				if (readResult == -1)
					return bufferOffset == 0 ? -1 : bufferOffset;
				bufferOffset += readResult;
				
			}
			
			return bufferOffset;
		} else
		{
			
			bufferOffset = is.read(b);
			
			return bufferOffset;
			
		}
		
	}
	
	/*
	 * Sends a request to the device and returns the response payload
	 */
	protected byte[] doSocket(short cmdReq, List<Short> psReq)
	{
		// Returns null on any exception, when the reply's command word does not match, or when the
		// reply is no longer than its 6-byte header. A reply of exactly 6 bytes therefore gives
		// null as well.
		byte[] result = null;
		byte[] bReq, bCmd, bFull, b;
		int len;
		Socket socket = null;
		
		try
		{
			SocketAddress socketAddress = new InetSocketAddress(AppDataStatic.SOCKET_HOST, AppDataStatic.SOCKET_PORT);
			
			socket = new Socket();
			socket.connect(socketAddress, TIMEOUT_CONNECT);
			BHelper.db(" \n<<<Socket openning...");
			
			List<byte[]> listReq = new ArrayList<byte[]>(), listByteGet;
			
			listReq.add(short2byte(IDENTIFIER));
			listReq.add(short2byte(cmdReq));
			// The length counts the whole packet: 6 header bytes plus 2 per parameter, so the 14
			// auth parameters give 34.
			len = 6 + (psReq == null ? 0 : psReq.size() * 2);
			listReq.add(short2byte((short) len));
			if (psReq != null)
				for (Short s : psReq)
				{
					listReq.add(short2byte(s));
					
				}
			bReq = appendByte(listReq);
			// credential payloads are not written to the log
			BHelper.db("Req: " + (cmdReq == CMD_USERAUTH_REQ || cmdReq == CMD_WIFICFG_REQ ? "(hidden)" : byte2hex(bReq)));
			OutputStream outputStream = socket.getOutputStream();
			
			outputStream.write(bReq, 0, bReq.length);
			
			outputStream.flush();
			/* no response is read for the DBT report, which is sent as a set; the ISP parameter read shares its code */
			if (cmdReq == CMD_DBTDATA && cmdReq == cmdSet)
			{
				
				// Nothing is read for this report, so result stays null.
				outputStream.close();
				socket.close();
				
			} else
			{
				InputStream is = socket.getInputStream();
				// Each read reuses this 4096-byte scratch buffer, which is why every read is
				// copied into its own array before the next one.
				b = new byte[4096];
				int read, total_read_len = 0;
				// Stays -1 until a header with a known identifier has arrived; then it holds the
				// packet's total length from bytes 4-5.
				short packet_len = -1;
				listByteGet = new ArrayList<byte[]>();
				while ((read = readInputStreamWithTimeout(is,
						b,
						TIMEOUT_RCV_WIFI /* read timeout in millis */,
						cmdReq)) != -1)
				{
					total_read_len += read;
					byte[] bStrim = new byte[read];
					System.arraycopy(b, 0, bStrim, 0, read);
					listByteGet.add(bStrim);
					
					// take the packet length from the header once a known identifier arrives
					if (packet_len == -1 && total_read_len >= 6)
					{
						// The header can arrive split over several reads, so all chunks so far are
						// joined before bytes 0-1 and 4-5 are read.
						bStrim = appendByte(listByteGet);
						short pIden = ByteBuffer.wrap(bStrim, 0, 2).getShort();
						for (short s : IDENTIFIERS)
						{
							if (pIden == s)
							{
								packet_len = ByteBuffer.wrap(bStrim, 4, 2).getShort();
								break;
							}
							
						}
						
					}
					
					// Stops once the full packet is in, and switches len to the packet length for
					// the payload copy below. Without a recognized header, reading continues until
					// the stream returns -1.
					if (total_read_len >= packet_len && packet_len != -1)
					{
						len = packet_len;
						break;
						
					}
				}
				
				is.close();
				outputStream.close();
				bFull = appendByte(listByteGet);
				String hex = byte2hex(bFull);
				// Only the first 182 hex characters are logged, to keep long replies such as file
				// lists short in the log.
				BHelper.db("Res: " + (hex.length() > 182 ? hex.substring(0, 182) + "..." : hex));
				if (bFull.length > 6)
				{
					bCmd = new byte[2];
					
					System.arraycopy(bFull, 2, bCmd, 0, 2);
					// The reply command must be the request plus one, computed as an int (0x2011 +
					// 1 = 0x2012), or CMD_DEVICE_RES. The length must lie between 6 and the number
					// of bytes received, and bytes beyond len are dropped.
					if ((byte2short(bCmd) == cmdReq + 1 || byte2short(bCmd) == CMD_DEVICE_RES)
							&& len >= 6 && len <= bFull.length)
					{
						// Payload is the packet minus its 6-byte header; a length of exactly 6
						// gives an empty array rather than null.
						result = new byte[len - 6];
						System.arraycopy(bFull, 6, result, 0, len - 6);
						
					}
					
				}
			}
			
		}
		catch (Exception ex)
		{
			
			BHelper.ex(ex);
			
		} finally
		{
			
			try
			{
				
				// Each call uses its own socket, which is closed here whether the exchange
				// succeeded or not.
				socket.close();
				BHelper.db("Socket closed.>>>");
				
			} catch (Exception ex)
			{
				
				BHelper.ex(ex);
				
			}
			
		}
		
		return result;
		
	}
	
	/**
	 * Returns true only if a payload arrived and every field decoded. Any decode exception returns
	 * false before initGet runs, so the subclass fields keep their previous values.
	 */
	public boolean get()
	{
		boolean result = false;
		byte[] bs = doSocket(cmdGet, psGet), tmp;
		
		if (bs == null)
		{
			
			result = false;
			
		} else
		{
			
			try
			{
				
				String[] values = new String[ids.size()];
				String valEnd;
				int i, j, end, pos = 0;
				for (i = 0; i < ids.size(); i++)
				{
					valEnd = ids.get(i)[ids.get(i).length - 1];
					if (END_PLAYLIST.equals(valEnd))
					{
						// File-name field: the rest of the payload is read as STRING_SIZE-byte
						// names, each trimmed and followed by "&", so two names A and B give
						// "A&B&". What remains of the payload must be a whole number of 32-byte
						// blocks, or arraycopy throws and get() returns false.
						String files = "";
						for (j = pos; j < bs.length; j += STRING_SIZE)
						{
							tmp = new byte[STRING_SIZE];
							System.arraycopy(bs, j, tmp, 0, STRING_SIZE);
							files += byte2char(tmp) + "&";
							
						}
						values[i] = files;
					}
					/* パラメータ */
					else
					{
						// Other fields take |valEnd| bytes: "-2" and "2" both read 2 bytes, and
						// "32" reads 32 bytes of text.
						end = Math.abs(Integer.valueOf(valEnd));
						tmp = new byte[end];
						System.arraycopy(bs, pos, tmp, 0, end);
						pos += end;
						
						if ("-2".equals(valEnd))
						{
							
							// Numeric fields are stored as the decimal text of the signed short.
							values[i] = "" + byte2short(tmp);
							
						} else if (ids.get(i).length == 1)
						{
							
							values[i] = byte2char(tmp);
							
						} else
						{
							
							// The 2-byte value indexes the descriptor, so listBool with a value of
							// 1 gives "On". An index outside the array throws, and get() returns
							// false.
							values[i] = ids.get(i)[byte2short(tmp)];
							
						}
						
					}
					
				}
				
				initGet(values);
				
				result = true;
				
			} catch (Exception ex)
			{
				
				BHelper.ex(ex);
				
				result = false;
				
			}
		}
		
		return result;
		
	}
	
	/**
	 * Returns "Read only." or "Input error." without sending anything. Otherwise it returns the
	 * text mapped from the reply status, or "Socket error." when no payload or no known status
	 * comes back.
	 */
	public String set()
	{
		String result = null;
		byte[] bs;
		List<Short> parm;
		
		// Recreated because initSet implementations append to psSet; reusing the old list would
		// also send the previous call's parameters.
		psSet = new ArrayList<Short>();
		parm = initSet();
		
		if (parm == null)
		{
			
			result = "Read only.";
			
		} else
		{
			
			for (Short ss : parm)
			{
				
				// The Short unboxes here, so any -1 from string2short blocks sending.
				if (ss == -1)
				{
					result = "Input error.";
					break;
				}
			}
			
			if (result == null)
			{
				
				result = "Socket error.";
				
				bs = doSocket(cmdSet, parm);
				
				if (bs != null)
				{
					if (bs.length >= 2)
					{
						// Quality replies carry the status at bytes 2-3 instead of 0-1.
						if (cmdSet == CMD_QUALITYCFG_REQ)
						{
							byte[] tmp = new byte[2];
							System.arraycopy(bs, 2, tmp, 0, 2);
							bs = tmp;
							
						}
						
						Map<Short, String> map = new HashMap<Short, String>();
						map.put(CFGRES_OK,
								RESULT_UPDATED);
						map.put((short) 0x3002,
								"Parameters are identical to current configuration.");
						map.put(CFGRES_ERROR_INVALID, "Invalid parameter value.");
						map.put(CFGRES_NOAUTH, "No authority to configure system.");
						map.put(CFGRES_SYSTEM, "System error.");
						
						for (Short s : map.keySet())
						{
							
							// The Short key unboxes against the short status, so values are
							// compared. A status missing from the map leaves "Socket error.".
							if (s == byte2short(bs))
							{
								result = map.get(s);
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		return result;
		
	}
	
	// there are 2 socket "USERKEY" is the common part
	// the bMainSecond = true -> execute the USER Service
	// the bMainSecond = false -< execute the Live Service
	public static void socketUserKey(final Activity at, final boolean bMainSecond)
	{
		// getParams sends mStatus as the single key parameter: index 0 ("Off") for the main-screen
		// path and 1 ("On") for the live path.
		final TAG_USERKEY tag_userkey = new TAG_USERKEY();
		// user_key執行--> get
		tag_userkey.mStatus = tag_userkey.mStatusStrings[bMainSecond ? 0 : 1];
		tag_userkey.getParams();
		
		new BHelper(at).execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The key reply holds two 2-byte indexes into listBool, and a result at index 0
				// ("Off") counts as success. Only then is the authorization exchange attempted.
				if (tag_userkey.get() && tag_userkey.mResult.equals(tag_userkey.mResultStrings[0]))
				{
					// authority執行--> get
					final TAG_USERAUTH tag_userauth = new TAG_USERAUTH();
					tag_userauth.getParams();
					// BHelper.BOOL carries the outcome from this runnable to the second one, which
					// picks the screen.
					BHelper.BOOL = tag_userauth.get() && tag_userauth.mResult.equals(tag_userauth.resultStrings[0]);
				}
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				if (BHelper.BOOL)
				{
					// authorized -> open the main screen or the live view
					if (bMainSecond)
					{
						// finish() closes the current screen once the main screen has been
						// started.
						at.startActivity(new Intent(at, MainActivity.class));
						at.finish();
					}
					else
						VideoActivity.startLive(at, false);
					
				} else
				{
					// not authorized -> dialog
					new AlertDialog.Builder(at)
							.setMessage(R.string.socket_settings_message).setNegativeButton(android.R.string.ok,
									new DialogInterface.OnClickListener()
									{
										
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
											
										}
										
									}).show();
					
				}
			}
		});
	}
	
	/**
	 * Read-only key exchange whose single request parameter comes from getParams. getParams must
	 * run before get(), or psGet is null and only the header is sent.
	 */
	private static class TAG_USERKEY extends TAG
	{
		public String mStatus;
		public String mResult;
		public String[] mStatusStrings = listBool;
		public String[] mResultStrings = listBool;
		
		public TAG_USERKEY()
		{
			
			cmdGet = CMD_USERKEY_REQ;
			cmdSet = -1;
			
			ids.add(mStatusStrings);
			ids.add(mResultStrings);

			init(cmdGet, cmdSet, ids);
			
		}
		
		public void getParams()
		{
			
			psGet = new ArrayList<Short>();
			psGet.add(string2short(mStatus, mStatusStrings));
			
		}

		protected List<Short> initSet()
		{
			
			return null;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.mStatus = ids[0];
			this.mResult = ids[1];
			
		}
		
	}
	
	/**
	 * Read-only authorization request. getParams sends two length words, then the id and the
	 * password, each zero-padded to USER_SIZE bytes and split into six big-endian shorts, for 14
	 * parameters. The reply is one 2-byte index decoded with listBool into mResult.
	 */
	private static class TAG_USERAUTH extends TAG
	{

		private short idlength = 2;
		private short passwdlength = 2;

		// the system properties chanun.box.user and chanun.box.password set the box account
		private String id = System.getProperty("chanun.box.user", "test"), passwd = System.getProperty("chanun.box.password", "test");

		// as the user key's result: 0 is success
		public String mResult;
		public String resultStrings[] = listBool;

		public TAG_USERAUTH()
		{

			cmdGet = CMD_USERAUTH_REQ;
			cmdSet = -1;

			ids.add(resultStrings);
			init(cmdGet, cmdSet, ids);

		}

		protected List<Short> initSet()
		{

			return null;

		}

		protected void initGet(String[] ids)
		{

			this.mResult = ids[0];

		}

		public void getParams()
		{

			psGet = new ArrayList<Short>();

			psGet.add(idlength);
			psGet.add(passwdlength);

			byte[] id_byte = new byte[USER_SIZE];
			int i;

			// getBytes uses the platform default charset, and more than USER_SIZE bytes makes
			// arraycopy throw. An id "ab" packs as 0x6162 followed by five zero shorts.
			System.arraycopy(id.getBytes(), 0, id_byte, 0, id.getBytes().length);
			for (i = 0; i < USER_SIZE; i += 2)
			{
				psGet.add(byte2short(new byte[] {id_byte[i], id_byte[i+1]}));
			}

			byte[] pwd_byte = new byte[USER_SIZE];
			System.arraycopy(passwd.getBytes(), 0, pwd_byte, 0, passwd.getBytes().length);
			for (i = 0; i < USER_SIZE; i += 2)
			{
				psGet.add(byte2short(new byte[] {pwd_byte[i], pwd_byte[i+1]}));
			}
	    }
	}
	
	/**
	 * Finds out which identifier the device uses. The constructor resets the shared IDENTIFIER so
	 * the query always goes out with the first entry, and the 2-byte reply is decoded as a number
	 * through the listInt descriptor.
	 */
	public static class TAG_DEVICE extends TAG
	{
		
		public int mResult = 2;
		public String mResultStrings[] =  listInt(IDENTIFIERS[0], IDENTIFIERS[IDENTIFIERS.length - 1], -1);
		
		public TAG_DEVICE()
		{
			IDENTIFIER = IDENTIFIERS[0];
			cmdGet = CMD_DEVICE_REQ;
			cmdSet = -1;
			
			ids.add(mResultStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			return null;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			// A match at index i sets the shared IDENTIFIER and adds 2*i to mResult. On a new
			// instance this gives 2, 4 or 6 for i = 0..2, and 8 for i = 3 wraps to 2. An unknown
			// value changes neither IDENTIFIER nor mResult.
			for (int i = 0; i < IDENTIFIERS.length; i++)
				if (IDENTIFIERS[i] == Short.parseShort(ids[0]))
				{
					IDENTIFIER = IDENTIFIERS[i];
					mResult += (i * 2);
					if (mResult == 8)
						mResult = 2;
					break;
				}
		}
	}
	
	/**
	 * Front and rear brightness travel as 2-byte numbers 1..5. A decoded "3" is sent back by set()
	 * as position 2 plus offset 1, which is 3 again.
	 */
	public static class TAG_CAMBRIGHTPARAMRES extends TAG
	{
		public String front;
		public String rear;


		public String[] frontStrings = listInt(1, 5, 1);
		public String[] rearStrings = listInt(1, 5, 1);
		

		public TAG_CAMBRIGHTPARAMRES()
		{
			cmdGet = CMD_CAMBRIGHTPARAM_REQ;
			cmdSet = CMD_CAMBRIGHTCFG_REQ;
			
			ids.add(frontStrings);
			ids.add(rearStrings);

			init(cmdGet, cmdSet, ids);
		}

		protected List<Short> initSet()
		{
			psSet.add(string2short(front, frontStrings));
			psSet.add(string2short(rear, rearStrings));
			return psSet;
		}

		protected void initGet(String[] ids)
		{
			
			this.front = ids[0];
			this.rear = ids[1];
			
		}


	}
	
	
	/**
	 * mic and guide voice decode as listBool indexes and volume as a number from 1 to 5; set()
	 * sends them in that same order.
	 */
	public static class TAG_AUDIOPARAMRES extends TAG
	{
		
		
		public String mic, guide_voice, volume;
		
		
		public String[] micStrings = listBool;
		public String[] guide_voiceStrings = listBool;
		public String[] volumeStrings = listInt(1, 5, 1);
		
		public TAG_AUDIOPARAMRES()
		{
			
			cmdGet = CMD_AUDIOPARAM_REQ;
			cmdSet = CMD_AUDIOCFG_REQ;
			
			ids.add(micStrings);
			ids.add(guide_voiceStrings);
			ids.add(volumeStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(mic, micStrings));
			psSet.add(string2short(guide_voice, guide_voiceStrings));
			psSet.add(string2short(volume, volumeStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.mic = ids[0];
			this.guide_voice = ids[1];
			this.volume = ids[2];
			
		}
		
	}
	
	/**
	 * get() fills only format_cycle, while set() sends format and format_cycle. format must be
	 * assigned ("None" or "Format") before set(), or the call ends in "Input error.".
	 */
	public static class TAG_SDPARAMRES extends TAG
	{
		
		/*
		 * format: 0 = none, 1 = format
		 */
		public String format, format_cycle;
		
		public String[] formatStrings =
		{
				"None", "Format", "2"
		};
		public String[] format_cycleStrings =
		{
				"Off", "2", "4", "8", "2"
		};
		
		public TAG_SDPARAMRES()
		{
			
			cmdGet = CMD_SDPARAM_REQ;
			cmdSet = CMD_SDCFG_REQ;
			
			ids.add(format_cycleStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(format, formatStrings));
			psSet.add(string2short(format_cycle, format_cycleStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.format_cycle = ids[0];
			
		}
		
	}
	
	/**
	 * Brightness is a number from 1 to 5; the screen-save time and mirroring are indexes into
	 * their lists. All three are written back in the same order.
	 */
	public static class TAG_DISPLAYPARAMRES extends TAG
	{
		
		public String brightness, screen_savetime, mirroring;
		
		public String[] brightnessStrings = listInt(1, 5, 1);
		public String[] screen_savetimeStrings =
		{
				"OFF", "15", "30", "60", "2"
		};
		public String[] mirroringStrings =
		{
				"V+H", "V", "H", "OFF", "2"
		};
		
		/**
		 * Four drawables, matching in count and order the four options of mirroringStrings.
		 */
		public int[] mirroringInts =
		{
				R.drawable.text_mvh_selector, R.drawable.text_mv_selector, R.drawable.text_mh_selector,
				R.drawable.text_mn_selector
		};
		
		public TAG_DISPLAYPARAMRES()
		{
			
			cmdGet = CMD_DISPLAYPARAM_REQ;
			cmdSet = CMD_DISPLAYCFG_REQ;
			
			ids.add(brightnessStrings);
			ids.add(screen_savetimeStrings);
			ids.add(mirroringStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(brightness, brightnessStrings));
			psSet.add(string2short(screen_savetime, screen_savetimeStrings));
			psSet.add(string2short(mirroring, mirroringStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.brightness = ids[0];
			this.screen_savetime = ids[1];
			this.mirroring = ids[2];
			
		}
		
	}
	
	/**
	 * Write-only report: cmdGet is -1, and doSocket sends cmdSet without reading any reply.
	 * initSet sends eight shorts: channel, OS index, CPU clock, CPU load, memory size, memory
	 * usage, receive package size and the resolution.
	 */
	public static class TAG_DBTDATA extends TAG
	{
		
		public short curchannel = 0;
		public short receive_size = 0;
		public short cpu_load = 0;
		public short memory_usage = 0;
		public short memory_size = 0;
		public short cpu_clock = 0;
		public short receive_package_size = 0;
		
		public String device_resolution;
		private String osType;
		private String[] osTypeStrings = new String[]
		{
				"android", "iphone", "2"
		};
		public String[] cpu_clockStrings = new String[]
		{
				"dual 1.2G", "Quad 1.4G", "Quad 1.6G", "Quad 1.7G", "Quad 2.26G", "Quad 2.3G", "A5", "A5x",
				"A6x Dual 1.3G", "A7 Dual 1.3G", "None", "2"
		};
		public String[] cpu_loadStrings = new String[]
		{
			"2"
		};
		public String[] memory_sizeStrings = new String[]
		{
				"512MB", "1GB", "2GB", "3GB", "2"
		};
		public String[] memory_usageStrings = new String[]
		{
			"2"
		};
		public String[] receive_sizeStrings = new String[]
		{
			"2"
		};
		
		public String[] device_resolutionStrings =
				new String[]
		{
				"800x480", "960x640", "1136x640", "1024x768", "1280x720", "1280x768", "1920x1080", "2048x1536", "2"
		};
		
		public TAG_DBTDATA()
		{
			// 無回答のため
			cmdGet = -1;
			cmdSet = CMD_DBTDATA;
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(curchannel);
			this.osType = osTypeStrings[0];
			
			// The OS entry is always index 0, "android".
			psSet.add(string2short(osTypeStrings[0], osTypeStrings));
			
			psSet.add(cpu_clock);
			psSet.add(cpu_load);
			psSet.add(memory_size);
			psSet.add(memory_usage);
			psSet.add(receive_package_size);
			
			// A resolution outside the list, including null, is sent as 16 instead of the -1 that
			// set() would reject.
			boolean detect_screen_in_list = false;
			for (int i = 0; i < device_resolutionStrings.length; i++)
			{
				if (device_resolutionStrings[i].equals(device_resolution))
				{
					detect_screen_in_list = true;
					break;
				}
			}
			
			if (!detect_screen_in_list)
				psSet.add((short) 16);
			else
				psSet.add(string2short(device_resolution, device_resolutionStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
		}
		
	}
	
	/**
	 * Read-only: decodes five listBool indexes for rec, mmc, gps, wifi and mic. initSet returns
	 * null, so set() gives "Read only.".
	 */
	public static class TAG_INDICATORPARAMRES extends TAG
	{
		
		public String state_rec, state_mmc, state_gps, state_wifi, state_mic, state_speaker;
		
		String[] state_recStrings = listBool;
		String[] state_mmcStrings = listBool;
		String[] state_gpsStrings = listBool;
		String[] state_wifiStrings = listBool;
		String[] state_micStrings = listBool;
		String[] state_speakerStrings = listBool;
		
		public TAG_INDICATORPARAMRES()
		{
			
			cmdGet = CMD_INDICATORPARAM_REQ;
			
			ids.add(state_recStrings);
			ids.add(state_mmcStrings);
			ids.add(state_gpsStrings);
			ids.add(state_wifiStrings);
			ids.add(state_micStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			return null;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.state_rec = ids[0];
			this.state_mmc = ids[1];
			this.state_gps = ids[2];
			this.state_wifi = ids[3];
			this.state_mic = ids[4];
			
		}
		
	}
	
	/**
	 * Read-only: the reply holds five 32-byte text fields and one 16-byte field, 176 bytes in all.
	 */
	public static class TAG_INFOPARAMRES extends TAG
	{
		
		public String HWver, SWver, Product, ModelNo, SSID, Passwd;
		
		public String[] HWverStrings =
		{
			"32"
		};
		public String[] SWverStrings =
		{
			"32"
		};
		public String[] ProductStrings =
		{
			"32"
		};
		public String[] ModelNoStrings =
		{
			"32"
		};
		public String[] SSIDStrings =
		{
			"32"
		};
		public String[] PasswdStrings =
		{
			"16"
		};
		
		public TAG_INFOPARAMRES()
		{
			
			cmdGet = CMD_INFOPARAM_REQ;
			
			ids.add(HWverStrings);
			ids.add(SWverStrings);
			ids.add(ProductStrings);
			ids.add(ModelNoStrings);
			ids.add(SSIDStrings);
			ids.add(PasswdStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			return null;
			
		}
		
		protected void initGet(String[] ids)
		{
			this.HWver = ids[0];
			this.SWver = ids[1];
			this.Product = ids[2];
			this.ModelNo = ids[3];
			this.SSID = ids[4];
			// The last field is kept only as one "*" per character of its trimmed text, so "abcd"
			// becomes "****".
			String tmp = "";
			for (int i = 0; i < ids[5].length(); i++)
				tmp += "*";
			this.Passwd = tmp;
		}
		
	}
	
	/**
	 * A single index among low, medium and high, read with cmdGet and written with CMD_ISPCFG_REQ.
	 */
	public static class TAG_ISPPARAMRES extends TAG
	{
		
		String isp;
		
		String[] ispStrings =
		{
				"low", "medium", "high", "2"
		};
		
		public TAG_ISPPARAMRES()
		{
			
			cmdGet = CMD_ISPPARAM_REQ;
			cmdSet = CMD_ISPCFG_REQ;
			
			ids.add(ispStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(isp, ispStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.isp = ids[0];
			
		}
		
	}
	
	/**
	 * The reply holds four indexes: safe time, temperature, voltage type and operating voltage.
	 * set() sends only safe time, temperature and voltage.
	 */
	public static class TAG_OPERATEPARAMRES extends TAG
	{
		
		public String bettery_safetime, temperature, operate_voltage;
		
		public String[] bettery_safetimeStrings =
		{
				"Off", "6", "12", "24", "36", "48", "2"
		};
		public String[] temperatureStrings =
		{
				"80", "85", "90", "95", "100", "2"
		};
		
		private String[] voltage_typeStrings =
		{
				"12V", "24V", "2"
		};
		private String[] operate_voltage12Strings =
		{
				"11.1", "11.2", "11.3", "11.4", "11.5", "11.6", "11.7", "11.8", "2"
		};
		private String[] operate_voltage24Strings =
		{
				"21.8", "22.0", "22.2", "22.4", "22.6", "22.8", "23.0", "23.2", "2"
		};
		/**
		 * ids holds this 12V array from construction, so get() always decodes the voltage with the
		 * 12V labels; initGet may afterwards point this field at the 24V list.
		 */
		public String[] operate_voltageStrings = operate_voltage12Strings;
		
		public TAG_OPERATEPARAMRES()
		{
			
			cmdGet = CMD_OPERATEPARAM_REQ;
			cmdSet = CMD_OPERATECFG_REQ;
			
			ids.add(bettery_safetimeStrings);
			ids.add(temperatureStrings);
			ids.add(voltage_typeStrings);
			ids.add(operate_voltageStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(bettery_safetime, bettery_safetimeStrings));
			psSet.add(string2short(temperature, temperatureStrings));
			psSet.add(string2short(operate_voltage, operate_voltageStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.bettery_safetime = ids[0];
			this.temperature = ids[1];
			this.operate_voltage = ids[3];
			// For a type other than "12V", the 12V label is mapped to the 24V label at the same
			// position. Index 2 decodes as "11.3" and becomes "22.2", and set() then sends index 2
			// from the 24V list.
			if (!ids[2].equals(voltage_typeStrings[0]))
			{
				operate_voltageStrings = operate_voltage24Strings;
				for (int i = 0; i < operate_voltage12Strings.length; i++)
					if (ids[3].equals(operate_voltage12Strings[i]))
						operate_voltage = operate_voltageStrings[i];
			}
			
		}
		
	}
	
	/**
	 * Three indexes decoded from and written in the same order: shock, motion and parking-mode
	 * sensitivity.
	 */
	public static class TAG_SENSORPARAMRES extends TAG
	{
		
		public String shock_sensitivity, motion_sensitivity, sensing_parking_mode;
		
		public String[] shock_sensitivityStrings =
		{
				"1", "2", "3", "4", "5", "2"
		};
		public String[] motion_sensitivityStrings =
		{
				"Off", "1", "2", "3", "2"
		};
		public String[] sensing_parking_modeStrings =
		{
				"Off", "10", "15", "20", "2"
		};
		
		public TAG_SENSORPARAMRES()
		{
			
			cmdGet = CMD_SENSORPARAM_REQ;
			cmdSet = CMD_SENSORCFG_REQ;
			
			ids.add(shock_sensitivityStrings);
			ids.add(motion_sensitivityStrings);
			ids.add(sensing_parking_modeStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(shock_sensitivity, shock_sensitivityStrings));
			psSet.add(string2short(motion_sensitivity, motion_sensitivityStrings));
			psSet.add(string2short(sensing_parking_mode, sensing_parking_modeStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.shock_sensitivity = ids[0];
			this.motion_sensitivity = ids[1];
			this.sensing_parking_mode = ids[2];
			
		}
		
	}
	
	/**
	 * Read-only file list. The reply holds result, recording type, total, count (2 bytes each) and
	 * then 32-byte names to the end. Three files make a payload of 8 + 96 = 104 bytes.
	 */
	public static class TAG_PLAYLISTPARAMRES extends TAG
	{
		
		public String rec_type, option, resultFile, file_count, file_total, filename;
		
		public String[] rec_typeStrings =
		{
				"상시", "이벤트", "주차", "이미지", "매뉴얼", "2"
		};
		public String[] optionStrings =
		{
				"First 100 files", "Next 100 files", "2",
		};
		public String[] resultFileStrings =
		{
				"File exist", "No next files", "2"
		
		};
		/**
		 * Both descriptors use offset -1, so the 2-byte values decode as plain numbers within
		 * their ranges.
		 */
		public String[] file_countStrings = listInt(1, 100, -1);
		public String[] file_totalStrings = listInt(0, 9999, -1);
		public String[] filenameStrings =
		{
			"..."
		};
		
		public TAG_PLAYLISTPARAMRES()
		{
			
			cmdGet = CMD_PLAYLISTPARAM_REQ;
			
			ids.add(resultFileStrings);
			ids.add(rec_typeStrings);
			ids.add(file_totalStrings);
			ids.add(file_countStrings);
			ids.add(filenameStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			return null;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.resultFile = ids[0];
			this.rec_type = ids[1];
			this.file_total = ids[2];
			this.file_count = ids[3];
			this.filename = ids[4];
			
		}
		
		/**
		 * rec_type and option must be assigned before this call; each is sent as its list index.
		 */
		public void getParams()
		{
			
			this.psGet = new ArrayList<Short>();
			this.psGet.add(string2short(this.rec_type, this.rec_typeStrings));
			this.psGet.add(string2short(this.option, this.optionStrings));
			
		}
		
	}
	
	/**
	 * Mode labels and bitrate labels come from app resources. The bitrate array's last entry must
	 * be a byte count, because get() reads the field width from it.
	 */
	public static class TAG_QUALITYPARAMRES extends TAG
	{
		
		public String mode, bitrate, framerate;
		
		public String[] modeStrings;
		public String[] bitrateStrings;
		public String[] framerateStrings =
		{
				
				"30", "20", "15", "10",
				"2"
		};
		
		public TAG_QUALITYPARAMRES(Activity at)
		{
			
			modeStrings = new String[]
			{
					at.getString(R.string.display_quality_tv_driving_top),
					at.getString(R.string.display_quality_tv_parking_top), "2"
			};
			bitrateStrings = at.getResources().getStringArray(R.array.display_quality_array);
			
			cmdGet = CMD_QUALITYPARAM_REQ;
			cmdSet = CMD_QUALITYCFG_REQ;
			
			ids.add(modeStrings);
			ids.add(bitrateStrings);
			ids.add(framerateStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(mode, modeStrings));
			psSet.add(string2short(bitrate, bitrateStrings));
			psSet.add(string2short(framerate, framerateStrings));
			
			return psSet;
		}
		
		protected void initGet(String[] ids)
		{
			
			this.mode = ids[0];
			this.bitrate = ids[1];
			this.framerate = ids[2];
		}
		
		/**
		 * The quality request carries the mode index, so mode must be set first.
		 */
		public void getParams()
		{
			
			this.psGet = new ArrayList<Short>();
			this.psGet.add(string2short(this.mode, this.modeStrings));
			
		}
		
		/**
		 * Lists the three decoded values for log output.
		 */
		@Override
		public String toString()
		{
			return "TAG_QUALITYPARAMRES [mode=" + mode + ", bitrate=" + bitrate + ", framerate="
					+ framerate + "]";
		}
		
	}
	
	/**
	 * get() fills wifiset and language only, while set() sends fwupdate, initial, wifiset and
	 * language. fwupdate and initial must be assigned before set(), or it returns "Input error.".
	 */
	public static class TAG_SYSTEMPARAMRES extends TAG
	{
		
		public String fwupdate, initial, wifiset, language;
		
		public String[] fwupdateStrings = listBool;
		public String[] initialStrings = listBool;
		public String[] wifisetStrings = listBool;
		public String[] languageStrings =
		{
				"한글", "Eng.", "2"
		};
		
		public TAG_SYSTEMPARAMRES()
		{
			
			cmdGet = CMD_SYSTEMPARAM_REQ;
			cmdSet = CMD_SYSTEMCFG_REQ;
			
			ids.add(wifisetStrings);
			ids.add(languageStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(fwupdate, fwupdateStrings));
			psSet.add(string2short(initial, initialStrings));
			psSet.add(string2short(wifiset, wifisetStrings));
			psSet.add(string2short(language, languageStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.wifiset = ids[0];
			this.language = ids[1];
			
		}
		
	}
	
	/**
	 * Six numeric fields with offset -1: each is decoded and sent as the number itself. A value
	 * outside its range, such as hour "24", makes set() return "Input error.".
	 */
	public static class TAG_TIMESETPARAMRES extends TAG
	{
		
		public String year, month, day, hour, minute, second;
		
		public String[] yearStrings = listInt(1970, 2038, -1);
		public String[] monthStrings = listInt(1, 12, -1);
		public String[] dayStrings = listInt(1, 31, -1);
		public String[] hourStrings = listInt(0, 23, -1);
		public String[] minuteStrings = listInt(0, 59, -1);
		public String[] secondStrings = listInt(0, 59, -1);
		
		public TAG_TIMESETPARAMRES()
		{
			
			cmdGet = CMD_TIMESETPARAM_REQ;
			cmdSet = CMD_TIMESETCFG_REQ;
			
			ids.add(yearStrings);
			ids.add(monthStrings);
			ids.add(dayStrings);
			ids.add(hourStrings);
			ids.add(minuteStrings);
			ids.add(secondStrings);
			
			init(cmdGet, cmdSet, ids);
			
		}
		
		protected List<Short> initSet()
		{
			
			psSet.add(string2short(year, yearStrings));
			psSet.add(string2short(month, monthStrings));
			psSet.add(string2short(day, dayStrings));
			psSet.add(string2short(hour, hourStrings));
			psSet.add(string2short(minute, minuteStrings));
			psSet.add(string2short(second, secondStrings));
			
			return psSet;
			
		}
		
		protected void initGet(String[] ids)
		{
			
			this.year = ids[0];
			this.month = ids[1];
			this.day = ids[2];
			this.hour = ids[3];
			this.minute = ids[4];
			this.second = ids[5];
			
		}
		
	}
	
	/**
	 * Write path for the network name and key; set() is the only exchange with content, and the
	 * request log shows "(hidden)" for this command.
	 */
	public static class TAG_WIFI extends TAG
	{
		// 預設值
				public String ssid = "";

				public String pwd = "";

				public TAG_WIFI()
				{

					cmdGet = CMD_WIFICFG_RES;
					cmdSet = CMD_WIFICFG_REQ;

					init(cmdGet, cmdSet, ids);

				}

				/**
				 * ssid is zero-padded to 32 bytes (16 shorts) and pwd to 16 bytes (8 shorts),
				 * giving 24 parameters and a 54-byte packet. Longer values make arraycopy throw.
				 */
				protected List<Short> initSet()
				{
					byte[] ssid_byte = new byte[STRING_SIZE];
					System.arraycopy(ssid.getBytes(), 0, ssid_byte, 0, ssid.getBytes().length);
					for (int i = 0; i < STRING_SIZE; i += 2)
					{
						psSet.add(byte2short(new byte[] {ssid_byte[i], ssid_byte[i+1]}));
					}

					byte[] pwd_byte = new byte[16];
					System.arraycopy(pwd.getBytes(), 0, pwd_byte, 0, pwd.getBytes().length);
					for (int i = 0; i < 16; i += 2)
					{
						psSet.add(byte2short(new byte[] {pwd_byte[i], pwd_byte[i+1]}));

					}

					return psSet;

				}

				/**
				 * Only logs; no fields are decoded.
				 */
				protected void initGet(String[] ids)
				{
					BHelper.db("initGet");
				}

	}
}
