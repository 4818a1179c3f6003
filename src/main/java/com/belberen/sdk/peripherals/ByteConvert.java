package com.belberen.sdk.peripherals;

/** Byte buffers as hex text, for the logs and the reader's masked-track blocks. */
class ByteConvert {

    static String buf2String(String prefix, byte[] buf) {
        return buf2String(prefix, buf, 0, buf == null ? 0 : buf.length, false);
    }

    /** prefix followed by len bytes from off as space-separated hex pairs; with newLines, 16 a line. */
    static String buf2String(String prefix, byte[] buf, int off, int len, boolean newLines) {
        StringBuilder sb = new StringBuilder(prefix);
        if (buf == null)
            return sb.append("null").toString();
        for (int i = 0; i < len && off + i < buf.length; i++) {
            if (i > 0)
                sb.append(newLines && i % 16 == 0 ? '\n' : ' ');
            sb.append(String.format("%02X", buf[off + i] & 0xFF));
        }
        return sb.toString();
    }

    /** The first len bytes of buf as one hex string. */
    static String hexBytes2HexString(int len, byte[] buf) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len && i < buf.length; i++)
            sb.append(String.format("%02X", buf[i] & 0xFF));
        return sb.toString();
    }
}
