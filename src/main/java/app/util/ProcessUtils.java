/*
 * Reads the current process name from /proc/<pid>/cmdline and caches it in static fields, so later
 * calls return the stored value.
 */
package app.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    private static int pid;
    private static String processName;

    public static String getProcessName() {
        BufferedReader reader;
        if (processName == null) {
            int myPid = pid;
            // A pid of 0 means it has not been looked up yet.
            if (myPid == 0) {
                myPid = android.os.Process.myPid();
                pid = myPid;
            }

            String name = null;
            if (myPid > 0) {
                reader = null;
                try {
                    String path = "/proc/" + myPid + "/cmdline";

                    // Disk reads are allowed only while opening the file; the finally restores the
                    // previous policy even if the open fails.
                    StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        reader = new BufferedReader(new FileReader(path));
                    } finally {
                        StrictMode.setThreadPolicy(savedPolicy);
                    }

                    String line = reader.readLine();
                    // A null line makes checkNotNull throw, and that exception is not an
                    // IOException, so the catch does not handle it. trim strips trailing NUL
                    // padding from the cmdline.
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(line);
                    name = line.trim();
                } catch (IOException ignored) {
                    // the name stays null when the cmdline cannot be read
                } finally {
                    app.filecopy.ContentImporter.closeQuietly(reader);
                }
            }
            // A null result is stored as null, so the next call tries the read again.
            processName = name;
        }
        return processName;
    }
}
