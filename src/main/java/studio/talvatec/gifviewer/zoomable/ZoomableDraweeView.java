package studio.talvatec.gifviewer.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Fresco drawee view whose picture can be zoomed with a pinch and moved with a drag while zoomed.
 * The zoom is a matrix applied to everything the view draws; a new controller resets it.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;
    private float lastFocusX;
    private float lastFocusY;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Keep the total scale between 1 (as laid out) and MAX_SCALE.
                float scale = getScale();
                // For example, at scale 3 a pinch factor of 2 is cut to 4/3, giving 4. At scale 2
                // a factor of 0.25 is raised to 0.5, giving 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
        // A double tap belongs to the screen using this view, not to a quick-scale zoom.
        scaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * With false, the parent may not intercept the touch stream while the picture is zoomed, so a
     * drag moves the picture instead of, for example, a pager or drawer.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    /**
     * True while the picture is scaled above its laid-out size.
     */
    public boolean isZoomed() {
        // A scale up to 1.01 counts as not zoomed.
        return getScale() > 1.01f;
    }

    @Override
    public void setController(DraweeController draweeController) {
        super.setController(draweeController);
        // Each new picture starts unzoomed.
        zoomMatrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The zoom is applied before the drawee draws, and restoreToCount removes it again
        // afterwards.
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // The drag follows the middle of the pointers still down.
        int action = event.getActionMasked();
        // ACTION_POINTER_UP still reports the lifting pointer. It is left out so the focus does
        // not jump when a finger goes up.
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // With no pointer counted, the last focus is kept, so the next move has no jump.
        float focusX = count > 0 ? sumX / count : lastFocusX;
        float focusY = count > 0 ? sumY / count : lastFocusY;

        if (action == MotionEvent.ACTION_MOVE && isZoomed()) {
            zoomMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            limitTranslation();
            invalidate();
        }
        // Updated on every event, including ACTION_DOWN, so the first move is measured from where
        // the touch began.
        lastFocusX = focusX;
        lastFocusY = focusY;

        if (!allowTouchInterceptionWhileZoomed && isZoomed()) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // The result of super is ignored.
        super.onTouchEvent(event);
        // Consume the stream so the following events of this gesture arrive here too.
        return true;
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        // Scaling is always uniform, so the X scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed picture covering the view: no edge can be dragged inside the view.
     */
    private void limitTranslation() {
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        if (scale <= 1f) {
            // At scale 1 or less, any translation is dropped with the scale.
            zoomMatrix.reset();
            return;
        }
        // For example, a width of 1000 at scale 2 gives minX -1000, so the X translation stays
        // between -1000 and 0.
        float minX = getWidth() * (1f - scale);
        float minY = getHeight() * (1f - scale);
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(values[Matrix.MTRANS_X], 0f));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(values[Matrix.MTRANS_Y], 0f));
        zoomMatrix.setValues(values);
    }
}
