/*
 * Builds, parses and byte-stuffs the frames exchanged with a peripheral. generateFrame makes
 * outgoing frames: either a one-byte control frame, or a type byte followed by the block from
 * generateFromPrintData, which holds a cycling ID digit, four length digits, the data and a
 * two-byte XOR checksum. encode then wraps a frame between B_SOF and B_EOF, escaping any delimiter
 * bytes inside it. Incoming bytes go the other way: decode removes the escapes, and validData
 * reads the type byte and checks the same layout for data-carrying types. Two lookup tables
 * translate between type names and type bytes, and one static counter, shared by all frames,
 * supplies the data IDs.
 */
package com.belberen.sdk.peripherals;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

class Frame {
	public final static int TYPE_LANGUAGE_ENGLISH = 0,
			TYPE_LANGUAGE_CHINESE = 1, TYPE_IMAGE = 2, TYPE_IDLE_TIME = 3,
			TYPE_POWEROFF_TIME = 4, TYPE_ALIGN_LEFT = 5, TYPE_ALIGN_CENTER = 6,
			TYPE_ALIGN_RIGHT = 7, TYPE_ALIGN_FONTMULTIPLE = 8;

	public final static int TYPE_LANGUAGE_DENMARK1 = 14,
			TYPE_LANGUAGE_DENMARK2 = 10, TYPE_LANGUAGE_SWEDEN = 15,
			TYPE_LANGUAGE_UK = 13, TYPE_LANGUAGE_FRANCE = 11,
			TYPE_LANGUAGE_GERMANY = 12, TYPE_LANGUAGE_ITALY = 16,
			TYPE_LANGUAGE_NORWAY = 19, TYPE_LANGUAGE_SPAIN = 17,
			TYPE_LANGUAGE_JAPAN = 18;

	/**
	 * Values for frameMode, which toString uses to label a frame as request or response.
	 */
	public final static int FRAME_REQUEST = 1, FRAME_RESPONSE = 2;
	/**
	 * The FRAME_ bytes are frame types, and the B_ bytes are link-level markers; B_TRANSFER marks
	 * an escaped byte and B_XOR is the mask applied to it.
	 */
	public final static byte FRAME_ETX = 0x03, FRAME_EOT = 0x04, FRAME_ENQ = 0x05,
			FRAME_ACK = 0x06, FRAME_NACK = 0x15,
			FRAME_PRINT_DATA = 'D', FRAME_PRINT_DATA_IDLETIME = 'U',
			FRAME_PRINT_DATA_POWEROFFTIME = 'V', FRAME_RESPONSE_STATUS = 'S',
			FRAME_PRINT_DATA_MSR = 'H', FRAME_DL = 'L', FRAME_PIN = 'M',
			FRAME_SMARTCARD_READ = 'N', FRAME_QUERY_STATUS = 'Q',
			NO_CRYPTO = (byte) 0x00, FRAME_GET_PRINTER_INFO = (byte) 0x9D,
			FRAME_ENCRYPTED_MSR = (byte) 0x90,
			B_SOF = (byte) 0xC0, B_EOF = (byte) 0xC1, B_ETX = (byte) 0x03,
			B_EOT = (byte) 0x04, B_ENQ = (byte) 0x05, B_ACK = (byte) 0x06,
			B_NACK = (byte) 0x15, B_TRANSFER = (byte) 0x7D,
			B_XOR = (byte) 0x20;
	/**
	 * Number of ASCII decimal digits that carry the data length in a data frame, so lengths 0 to
	 * 9999 fit.
	 */
	public final static int BYTES_OF_DATA_LENGTH = 4;
	/**
	 * Last data ID handed out; it is static, so every frame in the process shares one sequence.
	 */
	private static int printDataID = 0;
	/**
	 * Maps type names to type bytes for getFrameTypeByte; unknown names give -1 there.
	 */
	private static Hashtable<String, Byte> htCmd = new Hashtable<String, Byte>();
	static {
		htCmd.put("ACK", new Byte(FRAME_ACK));
		htCmd.put("NACK", new Byte(FRAME_NACK));
		htCmd.put("ENQ", new Byte(FRAME_ENQ));
		htCmd.put("D", new Byte(FRAME_PRINT_DATA));
		htCmd.put("U", new Byte(FRAME_PRINT_DATA_IDLETIME));
		htCmd.put("V", new Byte(FRAME_PRINT_DATA_POWEROFFTIME));
		htCmd.put("H", new Byte(FRAME_PRINT_DATA_MSR));
		htCmd.put("S", new Byte(FRAME_RESPONSE_STATUS));
		htCmd.put("Q", new Byte(FRAME_QUERY_STATUS));
		htCmd.put("EOT", new Byte(FRAME_EOT));
		htCmd.put("ETX", new Byte(FRAME_ETX));
		htCmd.put("DL", new Byte(FRAME_DL));
		htCmd.put("P", new Byte(FRAME_PIN));
		htCmd.put("SR", new Byte(FRAME_SMARTCARD_READ));
		htCmd.put("GetInfo", new Byte(FRAME_GET_PRINTER_INFO)); 
	}
	/**
	 * Ready-made link frames for three control bytes, already wrapped between B_SOF and B_EOF as
	 * encode would produce them; none of these bytes needs escaping.
	 */
	public final static byte[] FRAME_ENQ_COMMAND = new byte[] { 
		B_SOF, 
		B_ENQ, 
		B_EOF };
	public final static byte[] FRAME_EOT_COMMAND = new byte[] { 
		B_SOF, 
		B_EOT,
		B_EOF };
	public final static byte[] FRAME_ETX_COMMAND = new byte[] { B_SOF, B_ETX,
			B_EOF };

	/**
	 * Reverse of htCmd, used by validData and getFrameTypeString; it has no entries for 'U' or
	 * 'V', so those type bytes map to no name.
	 */
	private static Hashtable<Byte, String> htCmdStr = new Hashtable<Byte, String>();
	static {
		htCmdStr.put(new Byte(FRAME_ACK), "ACK");
		htCmdStr.put(new Byte(FRAME_NACK), "NACK");
		htCmdStr.put(new Byte(FRAME_ENQ), "ENQ");
		htCmdStr.put(new Byte(FRAME_PRINT_DATA), "D");
		htCmdStr.put(new Byte(FRAME_RESPONSE_STATUS), "S");
		htCmdStr.put(new Byte(FRAME_PRINT_DATA_MSR), "H");
		htCmdStr.put(new Byte(FRAME_QUERY_STATUS), "Q");
		htCmdStr.put(new Byte(FRAME_EOT), "EOT");
		htCmdStr.put(new Byte(FRAME_ETX), "ETX");
		htCmdStr.put(new Byte(FRAME_DL), "DL");
		htCmdStr.put(new Byte(FRAME_PIN), "P");
		htCmdStr.put(new Byte(FRAME_SMARTCARD_READ), "SR");
		htCmdStr.put(new Byte(FRAME_GET_PRINTER_INFO), "GetInfo");
	}

	private String frameTypeName;
	private byte frameType;
	private int frameMode;
	/**
	 * bufFrame holds a whole frame starting with its type byte. bufData holds the data part: after
	 * storePrintData it is the whole ID/length/data/checksum block, after a successful parse only
	 * the payload.
	 */
	private byte[] bufFrame, bufData, checkSum;
	private byte dataID;
	private int dataLength;

	public Frame() {
	}

	public Frame(int frameType) {
		this.frameMode = frameType;
	}

	/**
	 * Overloads rather than overrides Object.equals; two frames are equal when their stored bytes
	 * have the same length and content.
	 */
	public boolean equals(Frame frame) {
		if (bufFrame.length != frame.bufFrame.length)
			return false;
		return compareByteArray(bufFrame, 0, frame.bufFrame, 0,
				bufFrame.length);
	}

	/**
	 * Parses the frame starting at buf[off]; expects buf.length >= off + len.
	 */
	public boolean validData(byte[] buf, int off, int len) {

		if (buf == null)
			return false;
		frameType = buf[off];
		// Null when the byte has no entry in htCmdStr; getFrameTypeName then falls back to
		// getFrameTypeString.
		frameTypeName = htCmdStr.get(new Byte(frameType));
		// Only the first byte decides the kind. The five control types and 'Q' keep just that
		// byte, 'S' keeps everything after it as data, and the data-carrying types go through
		// checkPrintData; any other byte, including 'U' and 'V', is rejected.
		switch (frameType) {
		case FRAME_ACK:
		case FRAME_NACK:
		case FRAME_ENQ:
		case FRAME_EOT:
		case FRAME_ETX:
			bufFrame = new byte[] { frameType };
			return true;
		case FRAME_QUERY_STATUS: // request
			bufFrame = new byte[] { frameType };
			return true;
		case FRAME_RESPONSE_STATUS:
			return checkResponseStatus(buf, off, len);
		case FRAME_PRINT_DATA:
		case FRAME_PRINT_DATA_MSR:
			return checkPrintData(buf, off, len);
		case FRAME_PIN:
		case FRAME_SMARTCARD_READ:
		case FRAME_GET_PRINTER_INFO:
			return checkPrintData(buf, off, len);
		default:
			return false;
		}
	}

	private boolean checkPrintData(byte[] buf, int off, int len) {
		// Layout after the type byte at off: one ASCII digit ID, four ASCII length digits, the
		// data, then two checksum bytes.
		int i = off + 1;
		dataID = buf[i++];

		if (dataID < '0' || dataID > '9') {
			return false;
		}
		try {
			// new String throws when fewer than four bytes follow, and parseInt throws on
			// non-digit text; both land in the catch and give false. A field such as "-001" parses
			// to -1, which the next check rejects.
			dataLength = Integer.parseInt(new String(buf, i, BYTES_OF_DATA_LENGTH));
			if (dataLength < 0) {
				return false;
			}
			// type byte + id byte + length digits + data + 2 checksum bytes
			int expected = 2 + BYTES_OF_DATA_LENGTH + this.dataLength + 2;
			if (expected != len) {

				return false;
			}
			i += BYTES_OF_DATA_LENGTH;
		} catch (Exception e) {
			System.err.println("Exception in check");
			return false;
		}
		// The checksum covers only the data bytes, not the type, ID or length digits, and is
		// compared with the last two bytes of the frame.
		byte[] buf2 = calCheckSum(buf, i, this.dataLength);
		if (buf2[0] != buf[off + len - 2] || buf2[1] != buf[off + len - 1]) {
			System.err.println("checksum is different");
			return false;
		}
		// bufData and checkSum are overwritten only after every check passes, so a rejected frame
		// leaves them as they were.
		bufData = new byte[dataLength];
		System.arraycopy(buf, i, bufData, 0, bufData.length);
		checkSum = new byte[2];
		checkSum[0] = buf2[0];
		checkSum[1] = buf2[1];

		return true;
	}

	private boolean checkResponseStatus(byte[] buf, int off, int len) {
		// Takes the len - 1 bytes after the type byte with no further checks; a len of 1 gives an
		// empty payload.
		bufData = new byte[len - 1];
		System.arraycopy(buf, off + 1, bufData, 0, bufData.length);
		return true;
	}

	/**
	 * Copies the bytes as given and adds no type byte; the type comes only from the name, so an
	 * unknown name stores -1.
	 */
	public boolean storeData(byte[] buf, int off, int len, String frameTypeName) {
		if (buf == null) {
			return false;
		}
		if (buf.length < off + len) {
			return false;
		}
		this.frameType = getFrameTypeByte(frameTypeName);
		this.frameTypeName = frameTypeName;
		bufFrame = new byte[len];
		System.arraycopy(buf, off, bufFrame, 0, len);
		return true;
	}

	public boolean storeData(byte[] buf, int off, int len) {
		if (buf == null) {
			return false;
		}
		if (buf.length < off + len) {
			return false;
		}
		// Unlike the named overload, this one leaves frameType and frameTypeName untouched but
		// clears bufData.
		bufFrame = new byte[len];
		System.arraycopy(buf, off, bufFrame, 0, len);
		bufData = null;
		return true;
	}

	public boolean storeData(String frameTypeName, byte[] buf) {
		this.frameType = getFrameTypeByte(frameTypeName);
		this.frameTypeName = frameTypeName;
		// Unlike the other overloads, this one prepends the type byte, so bufFrame is the type
		// byte followed by buf; an empty buf gives a one-byte control frame.
		bufFrame = new byte[buf.length + 1];
		bufFrame[0] = getFrameTypeByte(frameTypeName);
		System.arraycopy(buf, 0, bufFrame, 1, buf.length);
		return true;
	}

	public boolean storePrintData(String frameTypeName, byte[] buf, int off,
			int len) {
		// storeData then puts the type byte in front of this block, which gives the layout
		// checkPrintData parses. dataLength is the raw payload length, not the block length.
		this.bufData = generateFromPrintData(buf, off, len);
		dataID = bufData[0];
		this.dataLength = len;
		return storeData(frameTypeName, bufData);
	}

	public String getFrameTypeName() {
		if (frameTypeName != null)
			return frameTypeName;
		return getFrameTypeString(frameType);
	}

	public byte getFrameType() {
		return frameType;
	}

	/**
	 * Called on a received frame with the sent request: a 'Q' request is answered by an 'S' status
	 * frame, and a 'D' request by ETX; no other pair matches.
	 */
	public boolean matchRequest(Frame frame) {
		if (frame.getFrameType() == Frame.FRAME_QUERY_STATUS
				&& frameType == Frame.FRAME_RESPONSE_STATUS) {
			return true;
		}
		if (frame.getFrameType() == Frame.FRAME_PRINT_DATA
				&& frameType == Frame.FRAME_ETX) {
			return true;
		}
		return false;
	}

	public boolean like(Frame frame) {
		return getFrameType() == frame.getFrameType();
	}

	/**
	 * When either array has fewer than len bytes past its offset, the arrays are equal only if
	 * both remainders have the same length, and then that shorter length is compared. Example:
	 * remainders of 3 and 3 with len 5 compare 3 bytes.
	 */
	private static boolean compareByteArray(byte[] buf1, int off1,
			byte[] buf2, int off2, int len) {
		int len1 = buf1.length - off1;
		int len2 = buf2.length - off2;

		if (len1 < len || len2 < len) {
			if (len1 != len2) {
				return false;
			}
			len = len1;
		}
		for (int i = 0; i < len; i++) {
			if (buf1[off1 + i] != buf2[off2 + i]) {
				return false;
			}
		}
		return true;
	}

	public byte[] getData() {
		return this.bufData;
	}

	/**
	 * Returns a copy, so changes to it don't reach bufFrame; with no stored frame the result is an
	 * empty array.
	 */
	public byte[] toByteArray() {
		if (bufFrame == null)
			return new byte[0];
		byte[] buf = new byte[bufFrame.length];
		System.arraycopy(bufFrame, 0, buf, 0, bufFrame.length);
		return buf;
	}

	public int getFrameMode() {
		return frameMode;
	}

	public void setFrameMode(int frameType) {
		this.frameMode = frameType;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Further down, Integer.toHexString widens the signed byte, so a type of 0x9D prints as
		// ffffff9d.
		switch (frameMode) {
		case FRAME_REQUEST:
			buf.append("FrameType[REQUEST]");
			break;
		case FRAME_RESPONSE:
			buf.append("FrameType[RESPONSE]");
			break;
		default:
			buf.append("FrameType[Wrong!!! Unsported]");
		}
		buf.append("\t frameType ");
		buf.append("[");
		buf.append(Integer.toHexString(this.getFrameType()));
		buf.append("] ");
		buf.append("[");
		buf.append(this.getFrameTypeName());
		buf.append("]");
		buf.append("\t FrameLength ");
		buf.append("[");
		if (bufFrame == null) {
			buf.append("0");
		} else {
			buf.append(bufFrame.length);
		}
		buf.append("]");
		buf.append("\t BufferData");
		buf.append("[");
		if (bufFrame == null) {
			buf.append("null");
		} else {
			buf.append(ByteConvert.buf2String("", bufFrame, 0, bufFrame.length, false));
		}
		buf.append("]");
		return buf.toString();
	}

	public static Frame generateRequest(String frameTypeName, int dataSize,
			String productName) {
		return generateFrame(null, FRAME_REQUEST, frameTypeName, dataSize,
				productName);
	}

	public static Frame generateEscFrame(byte[] buf, String frameTypeName,
			int dataSize, String productName) {
		return generateFrame(buf, FRAME_REQUEST, frameTypeName, dataSize,
				productName);
	}

	/**
	 * Increments before wrapping, so the IDs run 1, 2, ... 9, 0, 1, and the first one is 1.
	 */
	private static int getPrintDataID() {
		printDataID++;
		if (printDataID >= 10) {
			printDataID = 0;
		}
		return printDataID;
	}

	public static byte[] generateFromPrintData(byte[] data, int off, int len) {

		byte[] temp;
		try {
			temp = new byte[1 + BYTES_OF_DATA_LENGTH + len + 2];
			// The ID is stored as its ASCII digit, which matches the '0'..'9' check in
			// checkPrintData.
			temp[0] = (byte) ('0' + getPrintDataID());
			// Adding 10000 forces five digits, and dropping the leading one leaves four
			// zero-padded digits: len 37 gives "10037" and then "0037".
			byte[] lengthByte = String.valueOf(10000 + len)
					.getBytes("ISO-8859-1");
			System.arraycopy(lengthByte, 1, temp, 1, lengthByte.length - 1);

			System.arraycopy(data, off, temp, 1 + BYTES_OF_DATA_LENGTH, len);
			// The checksum is computed over the caller's data, the same bytes copied into temp.
			byte[] checksum = calCheckSum(data, off, len);
			temp[temp.length - 2] = checksum[0];
			temp[temp.length - 1] = checksum[1];
		}
		catch (UnsupportedEncodingException e)
		{
			
			e.printStackTrace();
			return null;
		}
		
		return temp;
	}

	public static Frame generateFrame(byte[] escFrame, int frameType,
			String frameTypeName, int dataSize, String productName) {
		if (frameTypeName == null)
			return null;

		Frame frame = null;
		// Only these names build a data frame. "S" leaves frame null, the control names build a
		// one-byte frame, and any other name also gives null.
		if (frameTypeName.equals("D") || // FRAME_PRINT_DATA
				frameTypeName.equals("U") || // FRAME_PRINT_DATA_IDLETIME
				frameTypeName.equals("V") || // FRAME_PRINT_DATA_POWEROFFTIME
				frameTypeName.equals("H") || // FRAME_PRINT_DATA_MSR
				frameTypeName.equals("P") || // FRAME_PIN
				frameTypeName.equals("SR") || frameTypeName.equals("GetInfo")) // FRAME_GET_PRINTER_INFO
		{

			frame = generatePrintDataFrame(escFrame, frameTypeName, dataSize,
					productName);
		} else if (frameTypeName.equals("S")) // FRAME_RESPONSE_STATUS
		{

		} else if (frameTypeName.equals("ACK") || frameTypeName.equals("NACK")
				|| frameTypeName.equals("ENQ") || frameTypeName.equals("Q")
				|| frameTypeName.equals("EOT") || frameTypeName.equals("ETX")) {
			frame = new Frame();
			frame.storeData(frameTypeName, new byte[0]);
		}
		return frame;
	}

	private static Frame generatePrintDataFrame(byte[] escFrame,
			String frameTypeName, int dataSize, String productName) {

		Frame frame = new Frame();
		byte[] nbuf = null;
		// The payload is escFrame followed by the ISO-8859-1 bytes of productName, or those bytes
		// alone when escFrame is null.
		if (escFrame != null) {
			byte[] tmpBuf = string2Bytes(productName);
			nbuf = new byte[escFrame.length + tmpBuf.length];
			System.arraycopy(escFrame, 0, nbuf, 0, escFrame.length);
			System.arraycopy(tmpBuf, 0, nbuf, escFrame.length, tmpBuf.length);
		} else {
			nbuf = string2Bytes(productName);
		}

		if (nbuf == null) {
			nbuf = new byte[0];
		}
		frame = new Frame();
		frame.storePrintData(frameTypeName, nbuf, 0, nbuf.length);

		return frame;
	}

	/**
	 * A null value gives an empty array; if encoding throws, the result is a zero-filled array of
	 * the string's length.
	 */
	private static byte[] string2Bytes(String value) {

		byte[] buf = null;
		if (value == null) {
			buf = new byte[0];
		} else {
			try {
				buf = value.getBytes("ISO-8859-1");
			}

			catch (Exception e) {
				buf = new byte[value.length()];
				e.printStackTrace();
			}

		}
		return buf;
	}

	/**
	 * Returns the internal array itself, not a copy, and null rather than an empty array when no
	 * bytes are stored.
	 */
	public byte[] getFrameBuf() {
		if (bufFrame == null || bufFrame.length <= 0) {
			return null;
		}
		return bufFrame;
	}

	public void setFrameTypeName(String name) {
		this.frameTypeName = name;
		this.frameType = getFrameTypeByte(name);
	}

	public static byte getFrameTypeByte(String frameTypeName) {
		Object o = htCmd.get(frameTypeName);
		if (o == null) {
			return -1;
		} else {
			return ((Byte) o).byteValue();
		}
	}

	public static String getFrameTypeString(byte frameType) {
		Object o = htCmdStr.get(new Byte(frameType));
		if (o == null) {
			return "";
		} else {
			return (String) o;
		}

	}

	/**
	 * XORs the bytes at even positions into the first result byte and those at odd positions into
	 * the second. Example: {0x01, 0x02, 0x03} gives {0x02, 0x02}; zero length gives {0, 0}.
	 */
	public static byte[] calCheckSum(byte[] buf, int off, int len) {
		boolean odd = true;
		byte buf1 = 0, buf2 = 0;
		for (int i = 0; i < len; i++) {
			if (odd) {
				buf1 ^= buf[off + i];
			} else {
				buf2 ^= buf[off + i];
			}
			odd = !odd;
		}
		return new byte[] { buf1, buf2 };
	}

	/**
	 * A null buffer yields just the two delimiters. A negative offset or length, or a range past
	 * the end, yields null.
	 */
	public static byte[] encode(byte[] buf, int off, int len) {
		byte[] outBuf;
		if (buf == null) {
			outBuf = new byte[2];
			outBuf[0] = B_SOF;
			outBuf[1] = B_EOF;
			return outBuf;
		}
		if (off < 0 || len < 0) {
			return null;
		}
		if (off >= 0 && len >= 0 && off + len > buf.length) {
			return null;
		}

		// Each byte equal to B_SOF, B_EOF or B_TRANSFER takes two output bytes, so the size is
		// len, plus the two delimiters, plus one for each such byte.
		outBuf = new byte[len + 2 + countSpecialBytes(buf, off, len)];
		outBuf[0] = B_SOF;
		int m = 1;
		for (int i = off; i < len + off; i++) {
			if (buf[i] != B_SOF && buf[i] != B_EOF && buf[i] != B_TRANSFER) {
				outBuf[m++] = buf[i];
			} else {
				outBuf[m++] = B_TRANSFER;
				// Example: 0xC0 becomes 0x7D 0xE0, and 0x7D becomes 0x7D 0x5D.
				outBuf[m++] = (byte) ((buf[i] ^ B_XOR) & (0xFF));

			}
		}
		outBuf[m++] = B_EOF;
		return outBuf;
	}

	/**
	 * Reverses the escaping done by encode but does not strip B_SOF or B_EOF, so callers pass the
	 * bytes between them. The unescaped bytes are written back into buf itself, so the caller's
	 * array changes, and a copy of the j bytes written is returned.
	 */
	public static byte[] decode(byte[] buf, int off, int len) {
		byte[] outBuf = null;
		if (buf == null) {
			return outBuf;
		}

		if (off < 0 || len < 0) {
			return null;
		}

		if (off >= 0 && len >= 0 && off + len > buf.length) {
			return null;
		}
		int end = off + len;
		int j = 0;
		for (int i = off; i < end; i++) {
			if (buf[i] == B_TRANSFER) {
				// A B_TRANSFER as the last byte has no partner byte, so the input is rejected.
				if (i + 1 >= end) {
					return null;
				}
				// Example: 0x7D 0xE1 decodes to 0xC1.
				buf[j++] = (byte) ((buf[++i] ^ B_XOR) & (0xFF));
			} else {
				buf[j++] = buf[i];
			}
		}
		outBuf = new byte[j];
		System.arraycopy(buf, 0, outBuf, 0, outBuf.length);
		return outBuf;
	}

	/**
	 * Uses the same byte set as the escaping test in encode, so the two must change together or
	 * the output size will be wrong.
	 */
	private static int countSpecialBytes(byte[] buf, int off, int len) {
		int count = 0;
		for (int i = off; i < len + off; i++) {
			if (buf[i] == B_SOF || buf[i] == B_EOF || buf[i] == B_TRANSFER) {
				count++;
			}
		}
		return count;
	}
}
