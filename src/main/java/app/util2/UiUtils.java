/*
 * UI helpers for unit conversion, screen sizes, toast and icon feedback, random code choice,
 * weak-PIN checks and path parsing around two fixed marker segments. extractAfterMarker and
 * extractLastSegment clear and return the same static resultBuilder, so each call overwrites the
 * previous result and callers must copy it first. showDescriptionToast passes its toast to
 * ToastExpander with a duration based on text length.
 */
package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import androidx.appcompat.app.AppCompatActivity;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

public class UiUtils {

    private static StringBuilder formatBuffer = new StringBuilder(50);
    private static StringBuilder resultBuilder = new StringBuilder(100);

    /**
     * The first marker (9 characters) is tried before the second (10). Offsets 10 and 11 skip the
     * marker and the one character after it, so "x/<marker>/a.gif" yields "a.gif". No marker, or
     * nothing past that character, leaves the builder empty.
     */
    public static StringBuilder extractAfterMarker(String value) {
        resultBuilder.setLength(0);
        if (value.length() > 0) {
            int markerPos = value.indexOf("sfw" + "773536");
            if (markerPos > -1) {
                markerPos += 10;
                if (value.length() > markerPos) {
                    resultBuilder.append(value.substring(markerPos));
                }
            } else {
                markerPos = value.indexOf("nsfw" + "638536");
                if (markerPos > -1) {
                    markerPos += 11;
                    if (value.length() > markerPos) {
                        resultBuilder.append(value.substring(markerPos));
                    }
                }
            }
        }
        return resultBuilder;
    }

    /**
     * Unlike FileUtils.lastPathSegment, a value without a slash yields an empty builder.
     */
    public static StringBuilder extractLastSegment(String value) {
        resultBuilder.setLength(0);
        int pos = value.lastIndexOf("/");
        if (pos > -1) {
            resultBuilder.append(value.substring(pos + 1));
        }
        return resultBuilder;
    }

    private static final Formatter formatter = new Formatter(formatBuffer, Locale.getDefault());
    private static final StyleSpan bsp = new StyleSpan(Typeface.BOLD);

    public static void showDescriptionToast(AppCompatActivity activity, StringBuilder kop, StringBuilder omschrijving) {
        View toastView = activity.getLayoutInflater().inflate(R.layout.omschrijving_toast, activity.findViewById(R.id.talvatec_toast_root));
        TextView tekstView1 = toastView.findViewById(R.id.omschrijving_kop);
        tekstView1.setText(kop.toString());
        TextView tekstView2 = toastView.findViewById(R.id.omschrijving_tekst);
        tekstView2.setText(omschrijving.toString());

        Toast talvatecToast = new Toast(activity.getApplicationContext());
        talvatecToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        talvatecToast.setView(toastView);

        // The sum is divided by 50 in integer arithmetic before Math.round, so 149 characters give
        // 2, and fewer than 50 give 0, which is raised to 1. Each unit is 1750 ms, ToastExpander's
        // re-show interval.
        int aantalRegels = Math.round((tekstView1.getText().length() + tekstView2.getText().length()) / 50);
        if (aantalRegels < 1) {
            aantalRegels = 1;
        }
        ToastExpander.showToastFor(talvatecToast, aantalRegels * 1750);
    }

    /**
     * nextInt(25) matches the array size. Picks equal to limitCode are retried, and a limitCode
     * absent from the array lets the first pick through.
     */
    public static String randomOtherCode(String limitCode) {
        String[] codearray = new String[]{"8557", "9047", "8438", "0439", "9539", "8196", "7063", "6093", "6827", "7394", "0859", "8957", "9480",
                "6793", "8398", "0738", "7637", "6835", "9629", "8093", "8068", "4437", "6628", "6442", "8331"};
        String resultCode = "";
        while (resultCode.equals("")) {
            resultCode = codearray[new Random().nextInt(25)];
            if (resultCode.equals(limitCode)) {
                resultCode = "";
            }
        }
        return resultCode;
    }

    /**
     * Exact match against a fixed list of common four-digit PINs, with no trimming.
     */
    public static boolean isCommonPin(String pin) {
        List<String> badPins = Arrays.asList("1234", "1111", "0000", "1212", "7777", "1004", "2000", "4444", "2222", "6969",
                "9999", "3333", "5555", "6666", "1122", "1313", "8888", "4321", "2001", "1010", "2580", "2020", "2021", "2022", "0852");
        return badPins.contains(pin);
    }

    /**
     * When isPlaying is true the play icon is shown, otherwise the pause icon. After the animation
     * ends the icon is set to GONE, so it no longer takes layout space.
     */
    public static void showPlayPauseIcon(boolean isPlaying, final ImageView icon, GfVwMainActivity activity) {
        if (isPlaying) {
            icon.setImageResource(R.drawable.ic_play_circle_outline_48px);
        } else {
            icon.setImageResource(R.drawable.ic_pause_circle_outline_48px);
        }
        icon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.icoon_groter_en_fadeout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                icon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        icon.startAnimation(animation);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 30 px.
     */
    public static float dpToPixels(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 200 with 15 percent gives 230. A negative percent lowers the value, and the result is
     * rounded half up.
     */
    public static int addPercent(int aantal, int percent) {
        double waarde = aantal * (1 + (double) percent / 100);
        return (int) Math.round(waarde);
    }

    /**
     * 4 code characters with padding 8 give 4 × 35 + 40 + 16 = 196 dp, or 392 px at 320 dpi. A
     * padding of 0 or less adds nothing.
     */
    public static int calculateWidth(int codeLength, int padding) {
        float gefactor = 0;
        gefactor = (codeLength * 35.0F) + 40.0F;
        if (padding > 0) {
            gefactor += padding * 2.0F;
        }
        int width_in_px = Math.round(UiUtils.dpToPixels(gefactor, GfVwApplication.getAppContext()));
        return width_in_px;
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this only turns the int
     * into a float.
     */
    public static float dimensionToPixels(Context context, int dimension) {
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                dimension,
                context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * The thresholds use integer division, so fractions drop before Math.round. Width 400 and 20
     * percent flag xPos above 320 for a bind range, and xPos below 80 otherwise.
     */
    public static boolean isOutOfRange(boolean isBindRange, int bindPercent, int textColWidth, int xPos) {
        boolean result = false;
        if (isBindRange) {
            if (xPos > Math.round(textColWidth * (100 - bindPercent) / 100)) {
                result = true;
            }
        } else {
            if (xPos < Math.round(textColWidth * bindPercent / 100)) {
                result = true;
            }
        }
        return result;
    }

    public static Point getScreenSizePx(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The sizes are in pixels and exclude system decorations, unlike getRealScreenSize.
        int schermBreedtePx = (int) dimensionToPixels(context, metrics.widthPixels);
        int schermHoogtePx = (int) dimensionToPixels(context, metrics.heightPixels);
        Point result = new Point(schermBreedtePx, schermHoogtePx);
        return result;
    }

    public static Point getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * Accepts either marker as the last segment, with or without a trailing slash; a marker
     * earlier in the path does not count.
     */
    public static boolean endsWithMarker(String pathName) {
        String marker_sfw = "/sfw" + "773536" + "/";
        String marker_nsfw = "/nsfw" + "638536" + "/";
        return (pathName.endsWith("/sfw" + "773536")
                || pathName.endsWith(marker_sfw)
                || pathName.endsWith("/nsfw" + "638536")
                || pathName.endsWith(marker_nsfw)
        );
    }

}
