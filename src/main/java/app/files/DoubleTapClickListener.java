/*
 * Tells single clicks apart from double clicks on a view. Each click either ends a pending pair as
 * a double click or schedules a delayed single-click callback.
 */
package app.files;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class DoubleTapClickListener implements View.OnClickListener {
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private long lastClickTime = 0L;
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onDoubleClick(View v);
    public abstract void onSingleClick(View v);

    @Override
    public void onClick(final View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // With a 300 ms timeout, a click at 1000 posts the single click for 1300, and a click at
        // 1200 (200 < 300) cancels it and reports a double click instead.
        if (currentTimeMillis - lastClickTime < doubleTapTimeout) {
            handler.removeCallbacksAndMessages(null);
            lastClickTime = 0L;
            onDoubleClick(view);
        } else {
            // Resetting to zero after a double click or a fired single click means the next tap
            // always starts a fresh pair.
            lastClickTime = currentTimeMillis;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSingleClick(view);
                    lastClickTime = 0L;
                }
            }, doubleTapTimeout);
        }
    }
}
