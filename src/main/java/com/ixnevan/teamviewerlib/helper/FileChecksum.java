/*
 * Computes a CRC32 over a file's content, either the whole file or at most a given number of
 * leading bytes, reading through a buffered stream in 16 KiB chunks.
 */
package com.ixnevan.teamviewerlib.helper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class FileChecksum {
    public static long computeCrc32(String filePath) throws IOException {
        InputStream inputStream =new BufferedInputStream(new FileInputStream(filePath));
        CRC32 crc32 =new CRC32();
        int cnt;
        byte[] bytes = new byte[16384];
        while((cnt = inputStream.read(bytes)) != -1) {
            crc32.update(bytes,0,cnt);
        }
        inputStream.close();
        return crc32.getValue();
    }

    public static long computeCrc32Limited(String filePath, long size) throws IOException {
        InputStream inputStream =new BufferedInputStream(new FileInputStream(filePath));
        CRC32 crc32 = new CRC32();
        byte[] bytes = new byte[16384];
        long remainder = size;
        int cnt;
        // Stops early at end of file, so a size larger than the file gives the checksum of the
        // whole file; a size of zero or less reads nothing and returns the checksum of no bytes.
        while(remainder > 0) {
            if(remainder < bytes.length) {
                // last chunk: read only the remaining bytes
                cnt = inputStream.read(bytes,0,(int)remainder);
                if(cnt == -1) {
                    break;
                }
                crc32.update(bytes,0,cnt);
                remainder -= cnt;
                continue;
            }
            // A full-buffer read may return fewer than 16384 bytes, so remainder drops by the
            // actual count.
            cnt = inputStream.read(bytes);
            if(cnt == -1) {
                break;
            }
            remainder -= cnt;
            crc32.update(bytes,0,cnt);
        }

        inputStream.close();
        return crc32.getValue();
    }
}
