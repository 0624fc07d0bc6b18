// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFileCmn {

    /**
     * Copies sourcePath over targetPath. A missing source leaves the target untouched (the source
     * is opened first); errors are only logged.
     */
    public static void copyFile(String sourcePath, String targetPath) {
        try {
            InputStream input = new FileInputStream(sourcePath);
            try {
                OutputStream output = new FileOutputStream(targetPath);
                try {
                    byte[] buf = new byte[8192];
                    int size;
                    while ((size = input.read(buf)) != -1) {
                        output.write(buf, 0, size);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.e("UtilFileCmn", "copyFile " + sourcePath + " -> " + targetPath, e);
        }
    }
}
