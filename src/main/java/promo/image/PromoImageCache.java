/*
 * File-backed byte store for one cache path: writeFile saves an image's bytes to that path and
 * creates parent directories, and readFile loads a file back into memory. Writes hold the instance
 * lock, and because PromoImageHandler pools one instance per path, writers sharing that pool and
 * path are serialized. Both methods throw NullPointerException when LoggerHolder has no logger.
 */
package promo.image;

import app.provider2.LoggerHolder;

import util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Internal cache for CreativeImages
 */
public class PromoImageCache {

    public static final Marker LOG_MARKER = MarkerFactory.getMarker("PromoCreativeImageCache");

    public final String filePath;

    public PromoImageCache(String filePath) {
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(filePath, "filePath must not be empty");

        this.filePath = filePath;
    }

    /**
     * Reads the whole file, or returns null if it does not exist.
     */
    public final byte[] readFile(String filePath) {

        // Reads the path given as the argument, not the filePath field; any exception, checked
        // IOException included, is rethrown unchanged through rethrow even though the method
        // declares none.
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                Objects.requireNonNull(LoggerHolder.getLoggerInstance());
                return null;
            }

            Objects.requireNonNull(LoggerHolder.getLoggerInstance());

            try (InputStream in = new BufferedInputStream(
                    new FileInputStream(new File(filePath))
            )) {
            // The buffer starts at 32 * 128 = 4096 bytes and grows as the copy needs, so larger
            // images still load whole.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                    32 * 128
            );

            StreamUtils.copy(in, baos);
            return baos.toByteArray();
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void writeFile(byte[] data) throws IOException {
        synchronized (this) {
            File file = new File(filePath);

            String dirPathToCreate = new File(filePath).getParent();
            // Parent directories are created first so FileOutputStream can open the file; an
            // existing file is truncated and replaced.
            new File(dirPathToCreate).mkdirs();

            Objects.requireNonNull(LoggerHolder.getLoggerInstance());

            InputStream in = new ByteArrayInputStream(data);
            try (OutputStream out = new BufferedOutputStream(
                    new FileOutputStream(file)
            )) {
                StreamUtils.copy(in, out);
            }
        }
    }

    // Rethrows any throwable unchanged, checked ones included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write throw rethrow(t), so the compiler
        // sees that path end.
        throw (T) thrown;
    }

}// end PromoImageCache
