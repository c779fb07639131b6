/*
 * Keeps a toast up past its fixed length by calling show from a background thread about every 1750
 * ms while the measured elapsed time stays within duration. Each pass adds its real wall-clock
 * time, and an interrupt logs and stops.
 */
package app.util2;

import android.util.Log;
import android.widget.Toast;

public class ToastExpander {
    public static void showToastFor(final Toast toast, final long duration) {
        toast.setDuration(Toast.LENGTH_SHORT);
        new Thread() {
            @Override
            public void run() {
                try {
                    long elapsed = 0;
                    while (elapsed <= duration) {
                        long start = System.currentTimeMillis();
                        toast.show();
                        Thread.sleep(1750);
                        elapsed += System.currentTimeMillis() - start;
                    }
                } catch (InterruptedException e) {
                    Log.e("ToastExpander", e.toString());
                }
            }
        }.start();
    }
}
