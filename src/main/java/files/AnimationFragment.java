package files;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import app.filecopy.GifBrowser;
import tasks.ScanTask;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;
import studio.talvatec.gifviewer.zoomable.ZoomableDraweeView;

/**
 * Animation screen: shows GifBrowser's current item full screen and steps through the playlist on
 * taps, flings and the slideshow timer.
 */
public class AnimationFragment extends Fragment {

    /**
     * Poll interval in ms; each poll adds it to the slideshow count.
     */
    private static final int POLL_INTERVAL = 100;

    private GfVwMainActivity mainActivity;
    private ZoomableDraweeView imageView;
    private ImageRequest shownRequest;
    private boolean emptyReported = false;

    /**
     * Created with the fragment on the main thread, so poll runs there.
     */
    private Handler pollHandler = new Handler();
    /**
     * Polls every 100 ms while the fragment is resumed; onPause removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            poll();
            // Reposts itself; the chain only stops when onPause removes it.
            pollHandler.postDelayed(pollRunnable, POLL_INTERVAL);
        }
    };

    /**
     * Plays an animated picture at GifBrowser.speed percent of its own speed.
     */
    private ControllerListener<ImageInfo> speedListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // speed is read once per picture, so a later change of speed applies from the next
            // picture on.
            final int speed = GifBrowser.speed;
            // A speed of 0 or less, or exactly 100, keeps the animation's own timing. Still
            // pictures are left alone.
            if (!(animatable instanceof AnimatedDrawable2) || speed <= 0 || speed == 100) {
                return;
            }
            AnimatedDrawable2 drawable = (AnimatedDrawable2) animatable;
            AnimationBackend backend = drawable.getAnimationBackend();
            if (backend == null) {
                return;
            }
            // Each frame lasts its own duration times 100 / speed: at 200 percent, half as long.
            drawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(backend) {
                @Override
                public int getFrameDurationMs(int frameNumber) {
                    // For example, a 100 ms frame lasts 200 ms at speed 50 and 33 ms at speed 300.
                    // Integer division can give 0, so each frame lasts at least 1 ms.
                    return Math.max(1, super.getFrameDurationMs(frameNumber) * 100 / speed);
                }
            });
            // setAnimationBackend stops the animation, which auto-play may have started already.
            drawable.start();
        }
    };

    public AnimationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_animatie, container, false);
        imageView = view.findViewById(R.id.zdvAnimatie);
        // The whole picture is shown, not a crop of it.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The transition of GifBrowser.transitionType is the only one: no Fresco fade-in on top of it.
        imageView.getHierarchy().setFadeDuration(0);
        // While zoomed, a drag moves the picture instead of opening the drawer.
        imageView.setAllowTouchInterceptionWhileZoomed(false);

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            // GestureDetector only reports the rest of a gesture if onDown returns true.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Left third steps back, right third steps forward, the middle shows or hides the
                // header.
                float third = imageView.getWidth() / 3f;
                if (e.getX() < third) {
                    step(false);
                } else if (e.getX() > 2 * third) {
                    step(true);
                } else {
                    mainActivity.onHeaderToggle();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mainActivity.toggleSlideshow(false);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only horizontal flings step; while zoomed a fling is a drag of the picture.
                if (imageView.isZoomed() || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left shows the next item.
                step(velocityX < 0);
                return true;
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets the view zoom and drag with the same events.
                return false;
            }
        });

        // The first picture appears without a transition.
        showCurrent(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (GfVwMainActivity) getActivity();
        // Lets the activity pick up this fragment.
        mainActivity.findAnimationFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the poll chain, which onPause ends.
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message of this handler.
        pollHandler.removeCallbacksAndMessages(null);
    }

    private void poll() {
        // A finished scan or a step elsewhere sets a new current item.
        showCurrent(true);
        // The count only runs while the slideshow timer is on.
        if (GifBrowser.isTimedOut(POLL_INTERVAL) && GifBrowser.autoAdvance) {
            step(true);
        }
        // Nothing to play once no scan is left to fill the playlist: reported once.
        if (!emptyReported && GifBrowser.isEmpty() && !ScanTask.isPending()) {
            // Never reset in this class, so each fragment instance reports an empty playlist at
            // most once.
            emptyReported = true;
            mainActivity.showEmptySelectionError();
        }
    }

    private void step(boolean forward) {
        // While a scan initializes, the playlist is being rebuilt off the main thread.
        if (GifBrowser.initializing) {
            return;
        }
        // Restarts the slideshow count, so a manual step gets the full duration too.
        GifBrowser.disableAutoAdvance();
        GifBrowser.advance(forward);
        showCurrent(true);
    }

    /**
     * Loads GifBrowser.currentGifSource unless it is already shown; a change of item runs the
     * transition when animate is true.
     */
    private void showCurrent(boolean animate) {
        ImageRequest request = GifBrowser.currentGifSource;
        // An equal request is not loaded again, so polling does not restart the picture. A null
        // request keeps the picture shown now.
        if (request == null || request.equals(shownRequest)) {
            return;
        }
        // Recorded before loading, so the next poll skips this request.
        shownRequest = request;
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(speedListener)
                .setOldController(imageView.getController())
                .build());
        if (animate) {
            startTransition();
        }
    }

    /**
     * Runs transition GifBrowser.transitionType (0 none, 1 fade, 2 slide in from the right, 3 grow from the
     * centre, 4 rotate in) for GifBrowser.transitionDuration ms.
     */
    private void startTransition() {
        Animation animation;
        switch (GifBrowser.transitionType) {
            case 1:
                animation = new AlphaAnimation(0f, 1f);
                break;
            case 2:
                // Starts one view width to the right and ends in place.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                break;
            case 3:
                animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case 4:
                animation = new RotateAnimation(-90f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            default:
                return;
        }
        // A type outside 1 to 4, or a duration of 0 or less, shows the new picture without a
        // transition.
        if (GifBrowser.transitionDuration <= 0) {
            return;
        }
        animation.setDuration(GifBrowser.transitionDuration);
        imageView.startAnimation(animation);
    }
}
