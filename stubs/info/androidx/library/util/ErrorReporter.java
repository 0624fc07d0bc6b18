// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

/** Saves the trace of an uncaught exception in the files folder and offers it by mail on the next start. */
public class ErrorReporter {

    private static final String FILENAME = "bugreport.txt";

    /** Installs the handler once per process; it writes the trace, then hands on to the previous handler. */
    public static void setup(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof Handler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(
                new Handler(new File(context.getFilesDir(), FILENAME), Thread.getDefaultUncaughtExceptionHandler()));
    }

    /** If a trace was saved, deletes it and asks whether to send it by mail. */
    public static void bugreport(final Activity activity) {
        File file = new File(activity.getFilesDir(), FILENAME);
        if (!file.exists()) {
            return;
        }
        final String text;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[(int) file.length()];
                int n = 0;
                while (n < buf.length) {
                    int r = in.read(buf, n, buf.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                text = new String(buf, 0, n, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("ErrorReporter", "bugreport", e);
            return;
        } finally {
            file.delete();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Error report")
                .setMessage("The app stopped with an error last time. Send the report by mail?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getPackageName() + " error report");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.e("ErrorReporter", "bugreport", e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static class Handler implements Thread.UncaughtExceptionHandler {
        private final File mFile;
        private final Thread.UncaughtExceptionHandler mPrevious;

        Handler(File file, Thread.UncaughtExceptionHandler previous) {
            mFile = file;
            mPrevious = previous;
        }

        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8"));
                pw.println(new Date() + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT);
                ex.printStackTrace(pw);
                pw.close();
            } catch (Exception e) {
                Log.e("ErrorReporter", "uncaughtException", e);
            }
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, ex);
            }
        }
    }
}
