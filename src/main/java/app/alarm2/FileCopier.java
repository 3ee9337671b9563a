/*
 * Copies a raw resource into a file once, creating its folder when needed. The copy goes through a
 * generic stream copier that closes both streams on success and on failure. Every failure is
 * logged at debug level and reported as false.
 */
package app.alarm2;

import android.content.Context;

import timber.log.Timber;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    /**
     * Returns false without copying when the target already exists, so an existing file is never
     * overwritten. mkdir creates only the last folder level, so the parent folder must already
     * exist.
     */
    public static boolean copyRawResource(Context context, int rawLogoId, File systemSoundFolder, File soundFile) {
        if (soundFile != null && systemSoundFolder != null && !soundFile.exists()) {
            try {
                if (systemSoundFolder.exists() || systemSoundFolder.mkdir()) {
                    return copyStream(context.getResources().openRawResource(rawLogoId), new FileOutputStream(soundFile));
                }
            } catch (Exception e) {
                Timber.d(e);
            }
        }
        return false;
    }

    /**
     * Streams are closed after copying, whether it succeeds or fails. Null streams or any exception return false.
     */
    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) {
        if (inputStream != null && outputStream != null) {
            try {
                byte[] buffer = new byte[1024];

                // Each pass writes only the count just read, since the last read usually fills
                // less than the buffer. A read of -1 marks the end of the stream.
                while (true) {
                    int length = inputStream.read(buffer, 0, buffer.length);
                    if (length == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();
                return true;
            } catch (Exception e) {
                Timber.d(e);
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }

        return false;
    }

    /**
     * Swallows and logs close errors, so one failing close does not stop the other.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            Timber.d(e);
        }
    }
}
