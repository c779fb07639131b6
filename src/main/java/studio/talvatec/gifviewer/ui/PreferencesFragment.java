/*
 * Shows the app's settings screen and keeps each setting in static fields that outlive any single
 * instance of the fragment. newInstance fills those fields on a first creation and onCreate
 * refills them from the host activity on recreation; onCreateView then inflates the layout, and
 * bindViews copies the values into checkboxes, seek bars, spinners, radio buttons and the PIN
 * fields before attaching listeners. The listeners write each edited value back into a static
 * field, and most then call notifyPreferencesChanged, which snapshots everything into the public
 * saved fields and tells the host through OnPreferencesChangedListener. The host must be a
 * GfVwMainActivity implementing that interface; onAttach captures it, and onCreate, bindViews and
 * onPause all read from it. A four-character PIN is typed twice, and a match stores it together
 * with a second code from UiUtils.randomOtherCode.
 */
package studio.talvatec.gifviewer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import studio.talvatec.gifviewer.R;

import app.util2.FileUtils;
import app.util2.UiUtils;

import app.files.SettingsViewModel;

@SuppressWarnings({"ConstantConditions"})
public class PreferencesFragment extends Fragment {

    // Pixel text sizes for input fields and labels, recomputed in bindViews from dimension
    // resources and the activity's font adjustment. The initial values are replaced before any
    // view uses them.
    private static float inputTextSize = 16, labelTextSize = 18;

    // Current settings, static so that they are shared by every instance and keep their values
    // between views. bindViews reads them to set the controls, and the listeners write them back.
    public static boolean includeSubfolders = true, continueWithFirstFile = true, keepScreenOn = false, pinRequired = false, thumbnailAnimated = false, slideshowRandom = false;
    // animationSpeed is a percentage and the two durations are milliseconds. fileKind 0, 1 and 2
    // match the three radio buttons, and the other ints are the values looked up in the arrays
    // below.
    public static int animationSpeed = 100, animationDuration = 5000, transitionDuration = 500, transitionType = 0, fontAdjustment = 0, fileKind = 0, thumbnailSize = 0;
    // The PINs are edited in place with setLength(0) and append, so these StringBuilder objects
    // are never replaced. An empty builder means no PIN is set.
    public static StringBuilder pinCode = new StringBuilder(""), pinCodeSfw = new StringBuilder("");

    // Position i in a spinner is read as array[i], and indexOf maps a stored value back to its
    // position. fontAdjustments has 24 entries: steps of 5 from -50 to 30, then steps of 10 up to
    // 100. Index 10 holds 0.
    private static int[] thumbnailSizes = {0, 1, 2, 3, 4}, transitionTypes = {0, 1, 2, 3, 4}, fontAdjustments = {-50, -45, -40, -35, -30, -25, -20, -15, -10, -5, 0, 5, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100};
    // Spinner positions last chosen or restored; bindViews recomputes each one from the stored
    // value with indexOf.
    private static int thumbnailSizeIndex = 1, transitionTypeIndex = 0, fontAdjustmentIndex = 10;

    // Typed reference to the host, set in onAttach.
    private GfVwMainActivity activity;
    private SettingsViewModel viewModel;
    // True when the activity-scoped SettingsViewModel reports SFW mode. bindViews then hides the
    // whole PIN block.
    private boolean pinHidden = false;
    private CheckBox subfoldersCheck, continueCheck, thumbnailAnimationCheck, keepScreenOnCheck, slideshowRandomCheck;
    private SeekBar speedBar, animationDurationBar, transitionDurationBar;
    private Spinner thumbnailSpinner, transitionTypeSpinner, fontSpinner;

    private Button pinResetButton;
    private EditText pinEdit, pinRepeatEdit;
    private RadioGroup fileKindGroup;
    private RadioButton animatedRadio, imagesRadio, bothRadio;
    private TextView subfoldersLabel, continueLabel, speedLabel, speedValueLabel, thumbnailLabel, thumbnailAnimationLabel, animationDurationLabel, animationDurationValue, transitionDurationLabel, transitionDurationValue,
            slideshowRandomLabel, transitionTypeLabel, fileKindLabel, keepScreenOnLabel, pinRequiredLabel, pinDigitsLabel, pinRepeatLabel, pinSfwLabel, pinSfwView, fontLabel;
    private RelativeLayout pinRequiredSection, pinDigitsSection, pinRepeatSection, pinSfwSection;
    private View pinSectionDivider;

    // Public snapshot of the settings, refreshed only when notifyPreferencesChanged runs, so it
    // can lag behind the static fields between calls.
    public boolean savedSubfolders = true, savedContinue = true, savedPinRequired = false, savedKeepScreenOn = false, savedThumbnailAnimated = false, savedSlideshowRandom = false;
    public int savedAnimationSpeed = 100, savedThumbnailSize = 0, savedAnimationDuration = 5000, savedTransitionDuration = 500, savedTransitionType = 0, savedFileKind = 0, savedFontAdjustment = 0;
    public StringBuilder savedPinCode = new StringBuilder(""), savedPinCodeSfw = new StringBuilder("");

    // One listener shared by the five checkboxes. The view id picks which static field to update
    // from that checkbox's state, and any other id is ignored.
    private CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbSelectieSubfolders:
                    includeSubfolders = subfoldersCheck.isChecked();
                    notifyPreferencesChanged();
                    break;
                case R.id.cbSelectieDoorgaan:
                    continueWithFirstFile = continueCheck.isChecked();
                    notifyPreferencesChanged();
                    break;
                case R.id.cbSchermAanlaten:
                    keepScreenOn = keepScreenOnCheck.isChecked();
                    notifyPreferencesChanged();
                    break;
                case R.id.cbDuimnagelAnimatie:
                    thumbnailAnimated = thumbnailAnimationCheck.isChecked();
                    notifyPreferencesChanged();
                    break;
                case R.id.cbSlideshowWillekeurig:
                    slideshowRandom = slideshowRandomCheck.isChecked();
                    notifyPreferencesChanged();
                    break;
            }
        }
    };

    // Shared by the three seek bars. fromUser is not checked, so a setProgress call would also
    // fire it; bindViews sets progress before attaching the listener for that reason.
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            switch (bar.getId()) {
                case R.id.seekBarAnimatieSnelheid:
                    // The bar's progress is offset by 25 and then passed to FileUtils.roundTo with
                    // step 5. For example, progress 75 gives 100 before rounding; bindViews
                    // applies the reverse mapping with animationSpeed - 25.
                    animationSpeed = FileUtils.roundTo(25 + speedBar.getProgress(), 5);
                    speedValueLabel.setText(String.valueOf(animationSpeed) + "%");
                    notifyPreferencesChanged();
                    break;
                case R.id.seekBarAnimatieDuur:
                    // Offset of 2000 ms with a rounding step of 100. A stored 5000 puts the bar at
                    // 3000, and progress 3000 comes back as 2000 + 3000 = 5000 before rounding.
                    animationDuration = FileUtils.roundTo(2000 + animationDurationBar.getProgress(), 100);
                    animationDurationValue.setText(String.valueOf(animationDuration) + " ms");
                    notifyPreferencesChanged();
                    break;
                case R.id.seekBarTransitieDuur:
                    // There is no offset here: progress in ms is rounded to a step of 100, and
                    // bindViews sets the progress straight from transitionDuration.
                    transitionDuration = FileUtils.roundTo(transitionDurationBar.getProgress(), 100);
                    transitionDurationValue.setText(String.valueOf(transitionDuration) + " ms");
                    notifyPreferencesChanged();
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };

    // The host activity must implement this interface; onAttach enforces it, and
    // notifyPreferencesChanged calls it once per change.
    public interface OnPreferencesChangedListener {
        void onPreferencesChanged();
    }

    // Set in onAttach, so notifyPreferencesChanged can only run after the fragment is attached.
    OnPreferencesChangedListener listener;

    // Linear scan that returns the first matching position. A value that is absent yields 0, so
    // its spinner shows the first entry. For example, indexOf(-20, fontAdjustments) returns 6,
    // while indexOf(35, fontAdjustments) returns 0 because 35 lies between the 30 and 40 entries.
    private int indexOf(int item, int[] array) {
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (item == array[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    // Stores every value both in the argument bundle and in the static fields, so the fields hold
    // the values before any view exists. A recreated fragment takes them from the activity instead.
    public static PreferencesFragment newInstance(boolean includeSub, boolean continueWithFirst, int speed, int thumbSize, boolean randomSlideshow, int slideTime, int transTime, int transType, boolean pinNeeded, StringBuilder pinCod, StringBuilder pinCodSfw, int fontAdj,
                                                  boolean keepScreen, int kind, boolean thumbAnimated) {
        // The bundle keys are the literal strings below, and every value is also written to the
        // matching static field.
        PreferencesFragment prefs = new PreferencesFragment();

        Bundle args = new Bundle();
        args.putBoolean("submappen", includeSub);
        PreferencesFragment.includeSubfolders = includeSub;
        args.putBoolean("doorgaan", continueWithFirst);
        PreferencesFragment.continueWithFirstFile = continueWithFirst;
        args.putInt("snelheid", speed);
        PreferencesFragment.animationSpeed = speed;
        args.putInt("thumbnail", thumbSize);
        PreferencesFragment.thumbnailSize = thumbSize;
        args.putBoolean("willekeurig", randomSlideshow);
        PreferencesFragment.slideshowRandom = randomSlideshow;
        args.putInt("animatie", slideTime);
        PreferencesFragment.animationDuration = slideTime;
        args.putInt("transitieduur", transTime);
        PreferencesFragment.transitionDuration = transTime;
        args.putInt("transitietype", transType);
        PreferencesFragment.transitionType = transType;
        args.putBoolean("pinnodig", pinNeeded);
        PreferencesFragment.pinRequired = pinNeeded;
        args.putString("pincode", pinCod.toString());
        PreferencesFragment.pinCode.setLength(0);
        // The text is copied into the existing static builder rather than storing the caller's
        // builder, so later edits to pinCod do not reach this field.
        PreferencesFragment.pinCode.append(pinCod.toString());
        args.putString("pincodesfw", pinCodSfw.toString());
        PreferencesFragment.pinCodeSfw.setLength(0);
        PreferencesFragment.pinCodeSfw.append(pinCodSfw.toString());
        args.putInt("fontaanpassing", fontAdj);
        PreferencesFragment.fontAdjustment = fontAdj;
        args.putBoolean("aanlaten", keepScreen);
        PreferencesFragment.keepScreenOn = keepScreen;
        args.putInt("soortbestanden", kind);
        PreferencesFragment.fileKind = kind;
        args.putBoolean("duimanimatie", thumbAnimated);
        PreferencesFragment.thumbnailAnimated = thumbAnimated;

        // setArguments receives the argument bundle, with the values the fragment was made with.
        prefs.setArguments(args);

        // Calling newInstance again overwrites the static fields for every live instance as well.
        return prefs;
    }

    // Runs once per inflated view and must come after onCreate, because it relies on activity and
    // pinHidden. Each control is first set from the static fields and only then gets its listener,
    // so filling in the stored values does not trigger notifyPreferencesChanged.
    private void bindViews(View v) {
        // Scales the resource size in pixels by the activity's percentage adjustment. For example,
        // an 18 px dimension with fontSizeAdjust -20 gives 18 * 80 / 100 = 14.4 px.
        labelTextSize = activity.getResources().getDimension(R.dimen.textsize_lijstrij) * (100 + activity.fontSizeAdjust) / 100;
        inputTextSize = activity.getResources().getDimension(R.dimen.textsize_invoer) * (100 + activity.fontSizeAdjust) / 100;
        subfoldersLabel = v.findViewById(R.id.voorkeur_selectie_subfolders);
        subfoldersLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        continueLabel = v.findViewById(R.id.voorkeur_selectie_doorgaan_met_eerste_bestand);
        continueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        speedLabel = v.findViewById(R.id.voorkeur_selectie_animatie_snelheid);
        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        thumbnailLabel = v.findViewById(R.id.voorkeur_grootte_thumbnail_bestand);
        thumbnailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        slideshowRandomLabel = v.findViewById(R.id.voorkeur_slideshow_willekeurig);
        slideshowRandomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        animationDurationLabel = v.findViewById(R.id.voorkeur_slideshow_animatie_duur);
        animationDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        transitionDurationLabel = v.findViewById(R.id.voorkeur_slideshow_transitie_duur);
        transitionDurationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        transitionTypeLabel = v.findViewById(R.id.voorkeur_slideshow_transitie_type);
        transitionTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        keepScreenOnLabel = v.findViewById(R.id.voorkeur_scherm_aanlaten);
        keepScreenOnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        pinRequiredLabel = v.findViewById(R.id.voorkeur_pincode_nodig);
        pinRequiredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        pinDigitsLabel = v.findViewById(R.id.voorkeur_pincode_cijfers);
        pinDigitsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        pinRepeatLabel = v.findViewById(R.id.voorkeur_pincode_cijfers_herhalen);
        pinRepeatLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        pinSfwLabel = v.findViewById(R.id.voorkeur_pincode_sfw);
        pinSfwLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        fontLabel = v.findViewById(R.id.voorkeur_font_aanpassing);
        fontLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        thumbnailAnimationLabel = v.findViewById(R.id.voorkeur_duimnagel_animatie);
        thumbnailAnimationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

        pinRequiredSection = v.findViewById(R.id.voorkeur_pincode_nodig_sectie);
        pinDigitsSection = v.findViewById(R.id.voorkeur_pincode_cijfers_sectie);
        pinRepeatSection = v.findViewById(R.id.voorkeur_pincode_cijfers_herhalen_sectie);
        pinSfwSection = v.findViewById(R.id.voorkeur_pincode_sfw_sectie);
        pinSectionDivider = v.findViewById(R.id.voorkeur_pincode_sectie_divider);

        // In SFW mode all four PIN rows and their divider disappear, but their views are still
        // bound and wired below.
        if (pinHidden) {
            pinRequiredSection.setVisibility(View.GONE);
            pinDigitsSection.setVisibility(View.GONE);
            pinRepeatSection.setVisibility(View.GONE);
            pinSfwSection.setVisibility(View.GONE);
            pinSectionDivider.setVisibility(View.GONE);
        } else {
            pinRequiredSection.setVisibility(View.VISIBLE);
            pinDigitsSection.setVisibility(View.VISIBLE);
            pinRepeatSection.setVisibility(View.VISIBLE);
            pinSfwSection.setVisibility(View.VISIBLE);
            pinSectionDivider.setVisibility(View.VISIBLE);
        }

        // setChecked runs before setOnCheckedChangeListener, so restoring the state does not
        // report a change.
        subfoldersCheck = v.findViewById(R.id.cbSelectieSubfolders);
        subfoldersCheck.setChecked(includeSubfolders);
        subfoldersCheck.setOnCheckedChangeListener(checkChangedListener);

        continueCheck = v.findViewById(R.id.cbSelectieDoorgaan);
        continueCheck.setChecked(continueWithFirstFile);
        continueCheck.setOnCheckedChangeListener(checkChangedListener);

        speedBar = v.findViewById(R.id.seekBarAnimatieSnelheid);
        // This is the reverse of the listener's 25 offset: a speed of 100 gives progress 75.
        speedBar.setProgress(animationSpeed - 25);
        speedBar.setOnSeekBarChangeListener(seekBarChangeListener);
        speedValueLabel = v.findViewById(R.id.voorkeur_selectie_animatie_snelheid_waarde);
        speedValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        speedValueLabel.setText(String.valueOf(animationSpeed) + "%");

        fileKindLabel = v.findViewById(R.id.voorkeur_soort_bestanden);
        fileKindLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        fileKindGroup = v.findViewById(R.id.rgSoortBestanden);
        animatedRadio = v.findViewById(R.id.rbSoortBestandenAnimaties);
        animatedRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        imagesRadio = v.findViewById(R.id.rbSoortBestandenPlaatjes);
        imagesRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        bothRadio = v.findViewById(R.id.rbSoortBestandenBeide);
        bothRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        // Values other than 0, 1 and 2 leave no radio button checked.
        switch (fileKind) {
            case 0:
                animatedRadio.setChecked(true);
                break;
            case 1:
                imagesRadio.setChecked(true);
                break;
            case 2:
                bothRadio.setChecked(true);
                break;
        }
        // Maps the checked button id back to fileKind 0, 1 or 2. Other ids change nothing and send
        // no notification.
        fileKindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbSoortBestandenAnimaties:
                        fileKind = 0;
                        notifyPreferencesChanged();
                        break;
                    case R.id.rbSoortBestandenPlaatjes:
                        fileKind = 1;
                        notifyPreferencesChanged();
                        break;
                    case R.id.rbSoortBestandenBeide:
                        fileKind = 2;
                        notifyPreferencesChanged();
                        break;
                }
            }
        });

        thumbnailSpinner = v.findViewById(R.id.spGrootteThumbnailBestand);
        // A thumbnail size that is not in thumbnailSizes falls back to position 0.
        thumbnailSizeIndex = indexOf(thumbnailSize, thumbnailSizes);
        thumbnailSpinner.setSelection(thumbnailSizeIndex);
        thumbnailSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size comes from the spinner's position and not from the item's text.
                thumbnailSizeIndex = thumbnailSpinner.getSelectedItemPosition();
                thumbnailSize = thumbnailSizes[thumbnailSizeIndex];
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                notifyPreferencesChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the fallback is position 1 rather than the first entry.
                thumbnailSize = thumbnailSizes[1];
                notifyPreferencesChanged();
            }
        });

        thumbnailAnimationCheck = v.findViewById(R.id.cbDuimnagelAnimatie);
        thumbnailAnimationCheck.setChecked(thumbnailAnimated);
        thumbnailAnimationCheck.setOnCheckedChangeListener(checkChangedListener);

        slideshowRandomCheck = v.findViewById(R.id.cbSlideshowWillekeurig);
        slideshowRandomCheck.setChecked(slideshowRandom);
        slideshowRandomCheck.setOnCheckedChangeListener(checkChangedListener);

        animationDurationBar = v.findViewById(R.id.seekBarAnimatieDuur);
        // A stored duration of 5000 ms puts the bar at 3000.
        animationDurationBar.setProgress(animationDuration - 2000);
        animationDurationBar.setOnSeekBarChangeListener(seekBarChangeListener);
        animationDurationValue = v.findViewById(R.id.voorkeur_selectie_animatie_duur_waarde);
        animationDurationValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        animationDurationValue.setText(String.valueOf(animationDuration) + " ms");

        transitionDurationBar = v.findViewById(R.id.seekBarTransitieDuur);
        // There is no offset, because the listener reads progress as milliseconds.
        transitionDurationBar.setProgress(transitionDuration);
        transitionDurationBar.setOnSeekBarChangeListener(seekBarChangeListener);
        transitionDurationValue = v.findViewById(R.id.voorkeur_slideshow_transitie_duur_waarde);
        transitionDurationValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        transitionDurationValue.setText(String.valueOf(transitionDuration) + " ms");

        transitionTypeSpinner = v.findViewById(R.id.spTransitieType);
        // An unknown transition type falls back to position 0.
        transitionTypeIndex = indexOf(transitionType, transitionTypes);
        transitionTypeSpinner.setSelection(transitionTypeIndex);
        transitionTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                transitionTypeIndex = transitionTypeSpinner.getSelectedItemPosition();
                transitionType = transitionTypes[transitionTypeIndex];
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                notifyPreferencesChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The fallback is the first transition type.
                transitionType = transitionTypes[0];
                notifyPreferencesChanged();
            }
        });

        // Wired like the other checkboxes through the shared listener.
        keepScreenOnCheck = v.findViewById(R.id.cbSchermAanlaten);
        keepScreenOnCheck.setChecked(keepScreenOn);
        keepScreenOnCheck.setOnCheckedChangeListener(checkChangedListener);

        pinResetButton = v.findViewById(R.id.btnPincodeReset);
        pinResetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        // This is the PIN stored when the view is built, not the one typed in.
        String newPin = pinCode.toString();
        pinEdit = v.findViewById(R.id.edtPincodeCijfers);
        pinEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        pinRepeatEdit = v.findViewById(R.id.edtPincodeCijfersHerhalen);
        pinRepeatEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        // Filled from the stored PIN below; a text restored after a rotation would confirm the PIN
        // again and draw a new SFW code.
        pinRepeatEdit.setSaveEnabled(false);
        // A PIN counts as set only at exactly four characters. The fields are filled before the
        // TextWatchers are attached below, so these setText calls trigger neither validation nor
        // clearing.
        if (newPin.length() == 4) {
            pinResetButton.setText(getResources().getString(R.string.preference_pincode_gezet));
            pinResetButton.setEnabled(true);
            pinEdit.setText(newPin);
            pinRepeatEdit.setText(newPin);
        } else {
            pinResetButton.setText(getResources().getString(R.string.preference_pincode_gewist));
            pinResetButton.setEnabled(false);
            pinEdit.setText("");
            pinRepeatEdit.setText("");
        }
        pinSfwView = v.findViewById(R.id.tvwPincodeSFW);
        pinSfwView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        // Shows the second code that was stored alongside the PIN, or nothing if it is empty.
        pinSfwView.setText(pinCodeSfw);
        // Clearing pinEdit fires its watcher, which already empties both codes and notifies. The
        // explicit clear and second notification that follow leave the same empty result, and the
        // button is then disabled until a new PIN is confirmed.
        pinResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEdit.setText("");
                pinRepeatEdit.setText("");
                pinSfwView.setText("");
                pinCode.setLength(0);
                pinCodeSfw.setLength(0);
                notifyPreferencesChanged();
                pinResetButton.setText(getResources().getString(R.string.preference_pincode_gewist));
                pinResetButton.setEnabled(false);
            }
        });
        // Validates the first PIN field after every edit.
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At four characters, UiUtils.isCommonPin is checked first.
                if (pinEdit.getText().length() == 4) {
                    if (UiUtils.isCommonPin(pinEdit.getText().toString())) {
                        ((GfVwMainActivity) getActivity()).showToast(getString(R.string.toast_fout), getString(R.string.preference_pincode_ongeldig));
                        // Clearing the field re-enters this watcher with length 0, which empties
                        // both stored codes and notifies.
                        pinEdit.setText("");
                    } else {
                        // An accepted first entry only moves focus to the repeat field; nothing is
                        // stored until the repeat matches.
                        pinRepeatEdit.setFocusable(true);
                        pinRepeatEdit.requestFocus();
                    }
                } else {
                    // Any length other than four drops both stored codes, so a partly edited PIN
                    // never remains stored.
                    pinCode.setLength(0);
                    pinCodeSfw.setLength(0);
                    notifyPreferencesChanged();
                }
            }
        });
        // The PIN is stored only once the repeat field reaches four characters and matches the
        // first field.
        pinRepeatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pinRepeatEdit.getText().length() == 4) {
                    // The comparison uses the first field's current text, which the watcher above
                    // has already checked against isCommonPin.
                    String firstPinCode = pinEdit.getText().toString();
                    if (firstPinCode.equals(pinRepeatEdit.getText().toString())) {
                        pinCode.setLength(0);
                        pinCode.append(firstPinCode);
                        pinCodeSfw.setLength(0);
                        // The second code is obtained from UiUtils.randomOtherCode with the
                        // confirmed PIN as input, and is stored and displayed beside it.
                        pinCodeSfw.append(UiUtils.randomOtherCode(firstPinCode));
                        pinSfwView.setText(pinCodeSfw.toString());
                        notifyPreferencesChanged();
                        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pinRepeatEdit.getWindowToken(), 0);
                        pinResetButton.setText(getResources().getString(R.string.preference_pincode_gezet));
                        pinResetButton.setEnabled(true);
                    } else {
                        ((GfVwMainActivity) getActivity()).showToast(getString(R.string.toast_fout), getString(R.string.preference_pincode_cijfers_herhaalfout));
                        // On a mismatch only the repeat field is cleared; the first entry stays
                        // for another attempt.
                        pinRepeatEdit.setText("");
                    }
                } else {
                    // No notification is sent here, so the saved copies and the listener keep the
                    // previous PIN until another change calls notifyPreferencesChanged.
                    pinCode.setLength(0);
                    pinCodeSfw.setLength(0);
                }
            }
        });

        fontSpinner = v.findViewById(R.id.spFontAanpassing);
        // A font adjustment that is not in the list falls back to position 0, which is -50.
        fontAdjustmentIndex = indexOf(fontAdjustment, fontAdjustments);
        fontSpinner.setSelection(fontAdjustmentIndex);
        fontSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fontAdjustmentIndex = fontSpinner.getSelectedItemPosition();
                fontAdjustment = fontAdjustments[fontAdjustmentIndex];
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
                notifyPreferencesChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the fallback is index 10, which is an adjustment of 0.
                fontAdjustment = fontAdjustments[10];
                notifyPreferencesChanged();
            }
        });
    }

    // Runs after onAttach, so activity is already set when the recreation branch reads it.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static fields are reloaded only when the fragment is being recreated, and then from
        // the activity, which has read back every edit saved since the argument bundle was made.
        // On a first creation they keep the values newInstance already stored.
        if (savedInstanceState != null) {
            includeSubfolders = activity.subfolders;
            continueWithFirstFile = activity.loop;
            animationSpeed = activity.speed;
            thumbnailSize = activity.thumbnailSize;
            slideshowRandom = activity.random;
            animationDuration = activity.animationDuration;
            transitionDuration = activity.transitionDuration;
            transitionType = activity.transitionType;
            pinRequired = activity.pinRequired;
            pinCode.setLength(0);
            pinCode.append(activity.pinCode.toString());
            pinCodeSfw.setLength(0);
            pinCodeSfw.append(activity.pinCodeSfw.toString());
            fontAdjustment = activity.fontSizeAdjust;
            keepScreenOn = activity.keepScreenOn;
            fileKind = activity.fileKind;
            thumbnailAnimated = activity.thumbnailAnimated;
        }

        // Uses the activity-scoped SettingsViewModel, so this fragment reads the same instance the
        // activity and its other fragments use.
        viewModel = new ViewModelProvider(getActivity()).get(SettingsViewModel.class);
        if (viewModel != null) {
            pinHidden = viewModel.isSfwMode();
        }
    }

    // Snapshots every static setting into the saved fields and then informs the host. pinRequired
    // is not edited directly; it is derived here from the PIN length.
    public void notifyPreferencesChanged() {
        savedSubfolders = includeSubfolders;
        savedContinue = continueWithFirstFile;
        savedAnimationSpeed = animationSpeed;
        savedThumbnailSize = thumbnailSize;
        savedSlideshowRandom = slideshowRandom;
        savedAnimationDuration = animationDuration;
        savedTransitionDuration = transitionDuration;
        savedTransitionType = transitionType;
        savedPinCode.setLength(0);
        savedPinCode.append(pinCode.toString());
        // Exactly four characters means a PIN is required. An empty or partial PIN turns the
        // requirement off.
        if (savedPinCode.length() == 4) {
            pinRequired = true;
        } else {
            pinRequired = false;
        }
        savedPinCodeSfw.setLength(0);
        savedPinCodeSfw.append(pinCodeSfw.toString());
        savedPinRequired = pinRequired;
        savedFontAdjustment = fontAdjustment;
        savedKeepScreenOn = keepScreenOn;
        savedFileKind = fileKind;
        savedThumbnailAnimated = thumbnailAnimated;
        // Requires onAttach to have set listener.
        listener.onPreferencesChanged();
    }

    // Inflates the layout, binds every control through bindViews, and adds horizontal swipe
    // detection to the root view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_voorkeuren, container, false);
        bindViews(v);
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // A fling whose vertical drift exceeds 250 px is not treated as a horizontal
                    // swipe.
                    if (Math.abs(e1.getY() - e2.getY()) > 250) {
                        return false;
                    }
                    // right to left swipe
                    if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                        ((GfVwMainActivity) getActivity()).showPreferencesScreen(true, false);
                    } else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                        ((GfVwMainActivity) getActivity()).showPreferencesScreen(false, true);
                    }
                } catch (Exception e) {
                }
                // Exceptions raised while handling the fling are discarded, and control falls
                // through to the default result.
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture, so
                // onFling can fire.
                return true;
            }
        });
        // Every touch is fed to the detector, and the listener returns false so the view's own
        // touch handling still runs.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        return v;
    }

    // Hides the soft keyboard for both PIN fields, then asks the activity to rescan if the
    // settings changed. This assumes the view was created, because pinEdit and pinRepeatEdit are
    // used.
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) ((GfVwMainActivity) getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pinEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(pinRepeatEdit.getWindowToken(), 0);
        activity.rescanIfSettingsChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Calls back into the host activity once it has been created.
        super.onActivityCreated(savedInstanceState);
        ((GfVwMainActivity) getActivity()).findPreferencesFragment();
    }

    // Captures the host before onCreate and bindViews need it. A host that does not implement
    // OnPreferencesChangedListener fails here with a ClassCastException that names the activity.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a typed reference to the host activity, which bindViews uses for the font
        // adjustment and onPause uses for the rescan.
        activity = (GfVwMainActivity) getActivity();
        try {
            listener = (OnPreferencesChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Preferences screen must implement OnVoorkeurenWijzigenListener");
        }
    }
}
