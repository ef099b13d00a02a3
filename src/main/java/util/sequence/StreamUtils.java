/*
 * Copies all remaining bytes of an input stream into a byte buffer in 8 KB chunks and closes
 * neither stream.
 */
package util.sequence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static void copyTo(InputStream input, ByteArrayOutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = input.read(buffer)) >= 0) {
            output.write(buffer, 0, len);
        }
    }
}
