/*
 * Computes a process label from the UID and PID when the class loads, and reads the package name
 * of the context passed to its constructor.
 */
package app.process;

import android.content.Context;
import android.os.Process;

public final class ProcessInfo {

    // Builds a process log prefix; the result is not kept.
    static {
        final int uid = Process.myUid();
        final int pid = Process.myPid();
        String tmp = "UID: [" + uid + "]  PID: [" + pid + "] ";
        if ("SplitInstallInfoProvider".length() != 0) {
            tmp.concat("SplitInstallInfoProvider");
        } else {
            new String(tmp);
        }
    }

    /**
     * getPackageName is called on the context, so a null context throws NullPointerException here.
     */
    public ProcessInfo(final Context context) {
        context.getPackageName();
    }
}
