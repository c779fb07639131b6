/*
 * Shows a help screen whose texts are scaled from the activity's font-size setting. It also turns
 * a swipe into navigation to the files screen. onCreateView computes the two sizes into static
 * fields first, then bindViews looks up every TextView, and then applyTextSizes sizes them and
 * fills three of them from HTML strings. That order matters: applyTextSizes reads fields that only
 * bindViews assigns. A GestureDetector on the root view reads horizontal flings and calls
 * GfVwMainActivity.showFilesScreen with the direction as two flags.
 */
package app.files;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util2.HtmlUtils;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

public class InfoFragment extends Fragment {

    /**
     * Static pixel sizes shared by all instances. onCreateView overwrites both before
     * applyTextSizes reads them, so the initial 18 and 16 are never applied by this class.
     */
    private static float largeTextSize = 18;
    private static float smallTextSize = 16;
    /**
     * One field per TextView in the layout; every one is assigned in bindViews and read only in
     * applyTextSizes.
     */
    private TextView importOptionsHeader;
    private TextView importPermissionText;
    private TextView importSelectionText;
    private TextView importAddText;

    private TextView fileScreenHeader;
    private TextView fileScreenText;
    private TextView fileScreenClickText;
    private TextView fileScreenDoubleClickText;

    private TextView animationScreenHeader;
    private TextView animationScreenText;
    private TextView animationTapLeftRightText;
    private TextView animationSwipeText;
    private TextView animationTapCenterText;
    private TextView animationDoubleTapText;
    private TextView animationZoomDragText;

    private TextView adsHeader;
    private TextView adsText;

    private TextView menuOptionsHeader;
    private TextView animationScreenLabel;
    private TextView filesScreenLabel;
    private TextView startSlideshowLabel;
    private TextView stopSlideshowLabel;
    private TextView importLabel;
    private TextView preferencesScreenLabel;
    private TextView infoScreenLabel;
    private TextView cancelOptionLabel;

    private TextView preferencesHeader;
    private TextView preferencesText;
    private TextView subFoldersText;
    private TextView loopText;
    private TextView speedText;
    private TextView fileTypeText;
    private TextView thumbnailSizeText;
    private TextView thumbnailAnimationText;
    private TextView randomText;
    private TextView animationDurationText;
    private TextView transitionSpeedText;
    private TextView transitionTypeText;
    private TextView keepScreenOnText;
    private TextView pinCodeText;
    private TextView fontSizeText;

    private TextView moreInfoText;
    private TextView gifViewerLinkText;
    private TextView introText;

    public InfoFragment(){
        // leeg constructor
    }

    /**
     * Drops trailing whitespace so converted HTML does not leave empty lines at the bottom of a
     * TextView. For "Hi\n\n" (length 4), the loop moves i past index 3 and index 2 and stops on
     * 'i' at 1, which returns subSequence(0, 2), or "Hi". A string of only whitespace ends with i
     * at -1 and yields an empty sequence, and null yields "".
     */
    private CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        // Starting at length and pre-decrementing in the loop test means the first index checked
        // is the last character, and an empty input never reads any index.
        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * Every id must exist in fragment_info; a missing one leaves its field null, and
     * applyTextSizes then fails on it.
     */
    private void bindViews(View view) {
        importOptionsHeader = view.findViewById(R.id.info_kop_invoer_opties);
        importPermissionText = view.findViewById(R.id.info_invoer_toestemming);
        importSelectionText = view.findViewById(R.id.info_invoer_selectie);
        importAddText = view.findViewById(R.id.info_invoer_toevoegen);

        fileScreenHeader = view.findViewById(R.id.info_kop_bewegingen_bestandscherm);
        fileScreenText = view.findViewById(R.id.info_bewegingen_bestandscherm_uitleg);
        fileScreenClickText = view.findViewById(R.id.info_bestandscherm_klik);
        fileScreenDoubleClickText = view.findViewById(R.id.info_bestandscherm_dubbelklik);

        animationScreenHeader = view.findViewById(R.id.info_kop_bewegingen_animatiescherm);
        animationScreenText = view.findViewById(R.id.info_bewegingen_animatiescherm_uitleg);
        animationTapLeftRightText = view.findViewById(R.id.info_animatiescherm_klik_links_rechts);
        animationSwipeText = view.findViewById(R.id.info_animatiescherm_veeg_links_rechts);
        animationTapCenterText = view.findViewById(R.id.info_animatiescherm_klik_midden);
        animationDoubleTapText = view.findViewById(R.id.info_animatiescherm_dubbelklik);
        animationZoomDragText = view.findViewById(R.id.info_antimatiescherm_zoom_drag);

        adsHeader = view.findViewById(R.id.info_kop_advertenties);
        adsText = view.findViewById(R.id.info_advertenties_uitleg);

        menuOptionsHeader = view.findViewById(R.id.info_kop_menu_opties);
        animationScreenLabel = view.findViewById(R.id.tvw_info_animatie_scherm);
        filesScreenLabel = view.findViewById(R.id.tvw_info_bestanden_scherm);
        startSlideshowLabel = view.findViewById(R.id.tvw_info_start_slideshow);
        stopSlideshowLabel = view.findViewById(R.id.tvw_info_stop_slideshow);
        importLabel = view.findViewById(R.id.tvw_info_import);
        preferencesScreenLabel = view.findViewById(R.id.tvw_info_voorkeuren_scherm);
        infoScreenLabel = view.findViewById(R.id.tvw_info_info_scherm);
        cancelOptionLabel = view.findViewById(R.id.tvw_info_cancel_optie);

        preferencesHeader = view.findViewById(R.id.info_voorkeuren_kop);
        preferencesText = view.findViewById(R.id.info_voorkeuren_uitleg);
        subFoldersText = view.findViewById(R.id.info_voorkeur_sub_folders);
        loopText = view.findViewById(R.id.info_voorkeur_rondlopen);
        speedText = view.findViewById(R.id.info_voorkeur_snelheid);
        fileTypeText = view.findViewById(R.id.info_voorkeur_soort_bestanden);
        thumbnailSizeText = view.findViewById(R.id.info_voorkeur_grootte_duimnagel);
        thumbnailAnimationText = view.findViewById(R.id.info_voorkeur_animatie_duimnagel);
        randomText = view.findViewById(R.id.info_voorkeur_willekeurig);
        animationDurationText = view.findViewById(R.id.info_voorkeur_animatie_duur);
        transitionSpeedText = view.findViewById(R.id.info_voorkeur_transitie_snelheid);
        transitionTypeText = view.findViewById(R.id.info_voorkeur_transitie_type);
        keepScreenOnText = view.findViewById(R.id.info_voorkeur_scherm_aanlaten);
        pinCodeText = view.findViewById(R.id.info_voorkeur_pincode);
        fontSizeText = view.findViewById(R.id.info_voorkeur_lettergrootte);

        moreInfoText = view.findViewById(R.id.info_talvatec_meer_informatie);
        gifViewerLinkText = view.findViewById(R.id.info_talvatec_gifviewer_link);
        introText = view.findViewById(R.id.info_talvatec_intro);
    }

    /**
     * Headers and explanatory paragraphs get the large size, and single items, labels and the
     * closing texts get the small one, all in pixel units.
     */
    private void applyTextSizes(View view) {
        importOptionsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        importPermissionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        importPermissionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        importSelectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        importAddText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

        fileScreenHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        fileScreenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        fileScreenClickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        fileScreenDoubleClickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        animationScreenHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        animationScreenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        animationTapLeftRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        animationSwipeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        animationTapCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        animationDoubleTapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        animationZoomDragText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        adsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        adsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

        menuOptionsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        animationScreenLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        filesScreenLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        startSlideshowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        stopSlideshowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        importLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        preferencesScreenLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        infoScreenLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        cancelOptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        preferencesHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        preferencesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        subFoldersText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        loopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        fileTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        thumbnailSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        thumbnailAnimationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        randomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        animationDurationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        transitionSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        transitionTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        keepScreenOnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        pinCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        moreInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        // The string resource is parsed as HTML through HtmlUtils, and the result is trimmed
        // before it is set.
        moreInfoText.setText(trimTrailingWhitespace(HtmlUtils.fromHtml(getString(R.string.talvatec_meer_informatie_info))));
        gifViewerLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        // LinkMovementMethod lets links inside the spanned text respond to taps, which plain
        // setText alone would not do.
        gifViewerLinkText.setClickable(true);
        gifViewerLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        gifViewerLinkText.setText(trimTrailingWhitespace(HtmlUtils.fromHtml(getString(R.string.talvatec_studio_werkwoorden_link))));
        introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        introText.setText(trimTrailingWhitespace(HtmlUtils.fromHtml(getString(R.string.talvatec_message))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the superclass is ignored; the layout inflated below is the one
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the host to be GfVwMainActivity, whose fontSizeAdjust is read as a
        // percentage on top of 100.
        final int textSizePercent = ((GfVwMainActivity) getActivity()).fontSizeAdjust;
        // The float dimension is multiplied before the division, so no precision is lost; for
        // example 30 px with an adjust of 10 gives 30 * 110 / 100 = 33 px.
        final float baseTextSize = ((GfVwMainActivity) getActivity()).getResources().getDimension(R.dimen.textsize_lijstrij)*(textSizePercent + 100)/100;
        largeTextSize = baseTextSize;
        // The small size scales a different base dimension, textsize_info, by the same percentage.
        smallTextSize = ((GfVwMainActivity)getActivity()).getResources().getDimension(R.dimen.textsize_info)*(textSizePercent + 100)/100;

        View view = inflater.inflate(R.layout.fragment_info, container, false);
        bindViews(view);
        applyTextSizes(view);

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            // Returning true reports the down event as handled to the detector's caller.
            public boolean onDown(MotionEvent e) {
                return true;
            }


            @Override
           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                try {
                    // A fling that drifts more than 250 px vertically is treated as a scroll, not
                    // a swipe, and returns false right away.
                    if (Math.abs(e1.getY() - e2.getY()) > 250)
                        return false;

                    // right to left swipe
                    if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200)
                    {
                        ((GfVwMainActivity)getActivity()).showFilesScreen(true, false);
                    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200)
                    {
                        ((GfVwMainActivity)getActivity()).showFilesScreen(false, true);
                    }

                } catch (Exception e) {
                }

                // Any exception from the checks or the activity cast is dropped; in all cases the
                // result is the superclass default, which reports the fling as unhandled.
                return super.onFling(e1, e2, velocityX, velocityY);

            }

        });


        // Every event goes to the detector, and returning false leaves the event to the view's own
        // onTouchEvent as well.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        return view;
    }
}
