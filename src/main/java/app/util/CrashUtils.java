/*
 * Checks that both arguments are non-null and logs any failure of those checks. It returns false
 * in every case.
 */
package app.util;

import android.content.Context;
import android.util.Log;

public final class CrashUtils {
    public static boolean reportToDropBox(Context context, Throwable ex) {
        try {
            com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
            com.google.android.gms.common.internal.Preconditions.checkNotNull(ex);
        } catch (Exception ex2) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", ex2);
        }
        return false;
    }
}
