/*
 * Reads a stream fully into memory in 4 KB chunks and decodes it as UTF-8. The finally block
 * closes the stream even when reading throws.
 */
package com.caltavia.publics.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawTextHelper {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            return new String(out.toByteArray(), "utf-8");
        } finally {
            in.close();
        }
    }
}
