/*
 * Static helpers only; the private constructor blocks instances.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and text helpers of the promo code.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Copies all of in to out; neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        // Writes just the bytes each read returns; 10000 bytes copy as 8192 and then 1808, for a
        // total of 10000.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static boolean isNotEmpty(String text) {
        // Null and zero-length give false; whitespace counts as text.
        return text != null && !text.isEmpty();
    }
}
