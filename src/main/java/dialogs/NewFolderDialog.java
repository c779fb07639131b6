/*
 * Asks for a folder name and creates that folder inside the path held by the activity-scoped
 * SettingsViewModel. onViewCreated copies that path, shows it in the header, and adds a text
 * watcher so the create button is enabled only for non-blank input. On create, isNameValid strips
 * forbidden characters, checks the first character and whether the target exists, and only then is
 * mkdir tried. Both a successful create and cancel go through finishWithResult, which reports to
 * the target fragment as a NewFolderListener, hides the keyboard and dismisses. hostActivity is
 * set at the end of onViewCreated and is needed by onResume, onPause and finishWithResult.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import app.files.SettingsViewModel;
import app.util2.UiUtils;

import java.io.File;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;

public final class NewFolderDialog extends androidx.fragment.app.DialogFragment
    {
        /**
         * Supplies the parent directory the new folder is created in.
         */
        private SettingsViewModel folderViewModel;
        /**
         * currentPath holds the parent directory and folderName the cleaned name; both builders
         * are cleared and refilled rather than replaced.
         */
        private StringBuilder currentPath = new StringBuilder(200);
        private StringBuilder folderName = new StringBuilder(20);
        private GfVwMainActivity hostActivity;

        TextView headerText;
        EditText nameInput;
        MaterialButton createButton;
        MaterialButton cancelButton;

        private View.OnClickListener buttonListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
                {
                    switch (view.getId())
                    {
                        case R.id.mbNieuweMapMaken:
                            // A name reaches mkdir only after passing every check; when mkdir
                            // returns false an error toast is shown and the dialog stays open.
                            if (isNameValid())
                            {
                                // folderName is the cleaned name, which equals the input whenever
                                // isNameValid returned true.
                                File dir = new File(currentPath.toString(), folderName.toString());
                                if (dir.mkdir())
                                    finishWithResult(true);
                                else
                                    ((GfVwMainActivity) getActivity()).showToast(getString(R.string.nieuwe_map_fout), getString(R.string.nieuwe_map_fout_aanmaken_mislukt));
                            }
                            break;
                        case R.id.mbNieuweMapAfbreken:
                            // Cancel reports false together with whatever folderName holds, which
                            // is empty unless a validation ran since onResume.
                            finishWithResult(false);
                            break;
                    }
                }
        };

        private void updateCreateButton()
        {
            // Trimming keeps a name made only of spaces from enabling the button.
            String txt = nameInput.getText().toString().trim();
            if (txt.length() > 0)
                createButton.setEnabled(true);
            else
                createButton.setEnabled(false);
        }

        public static NewFolderDialog newInstance()
        {
            NewFolderDialog frag = new NewFolderDialog();
            frag.setArguments(new Bundle());
            return frag;
        }

        /**
         * Returns true only for a name that needed no cleaning, starts with an ASCII letter or
         * underscore and does not exist yet; each failure shows its own toast.
         */
        private boolean isNameValid()
        {
            String folderNameRequest = nameInput.getText().toString().trim();
            folderName.setLength(0);
            int oldLen = folderNameRequest.length();
            for (int index = 0; index < oldLen; index += 1)
            {
                // Each character is kept unless it is one of ? : " * | / \ < > or a space, so
                // inner spaces are dropped too: " my:dir " trims to "my:dir" and cleans to
                // "mydir".
                String subString = folderNameRequest.substring(index, index +1);
                if (!"?:\"*|/\\<> ".contains(subString))
                {
                    folderName.append(subString);
                }
            }

            // Input made only of stripped characters, such as "??", leaves nothing and disables
            // the button.
            if (folderName.length() == 0)
            {
                createButton.setEnabled(false);
                ((GfVwMainActivity) getActivity()).showToast(getString(R.string.nieuwe_map_fout), getString(R.string.nieuwe_map_fout_geen_geldige_karakters));
                return false;
            }
            else
            {
                String firstChar = folderName.substring(0, 1);
                // A leading digit fails here, e.g. "9lives"; the toast is shown, the button stays
                // enabled and control falls to the final return false.
                if (!"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_".contains(firstChar))
                {
                    ((GfVwMainActivity) getActivity()).showToast(getString(R.string.nieuwe_map_fout), getString(R.string.nieuwe_map_fout_ongeldige_start));
                }
                else
                {
                    File dir = new File(currentPath.toString(), folderName.toString());
                    // Any existing entry of that name, file or folder, blocks creation; the button
                    // is enabled again by the next text change.
                    if (dir.exists())
                    {
                        createButton.setEnabled(false);
                        ((GfVwMainActivity) getActivity()).showToast(getString(R.string.nieuwe_map_fout), getString(R.string.nieuwe_map_fout_bestaat_al));
                        return false;
                    }
                    // "my:dir" (6 characters) against "mydir" (5) differs, so the cleaned text
                    // replaces the input and false is returned; a second click then validates
                    // "mydir" unchanged and passes.
                    if (folderName.length() != folderNameRequest.length())
                    {
                        // setText fires onTextChanged, so updateCreateButton runs for the cleaned
                        // text.
                        nameInput.setText(folderName.toString());
                        ((GfVwMainActivity) getActivity()).showToast(getString(R.string.nieuwe_map_waarschuwing),
                                getString(R.string.nieuwe_map_fout_ongeldige_karakters_verwijderd));
                        return false;
                    }
                    return true;
                }
            }
            // Reached only when the first character was rejected.
            return false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.fragment_dialoog_nieuwe_map, container);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }

        @Override
        public void onPause()
        {
            super.onPause();
            // Removing focus on pause keeps the soft keyboard from staying open; onResume gives it
            // back.
            nameInput.setFocusable(false);
            // hostActivity is assigned in onViewCreated, which runs before the fragment can pause.
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // Setup the default focus
            folderName.setLength(0);
            // The button is enabled only when the input already holds a name.
            updateCreateButton();
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard for the focused input without waiting for a tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        @Override
        public void onStart()
        {
            super.onStart();

            // Set the dialog window width and height
            int dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

            // WRAP_CONTENT sizes the window to the layout instead of the full screen.
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            // The view model is scoped to the host activity, so it holds the path the files screen put there.
            folderViewModel = new ViewModelProvider(getActivity()).get(SettingsViewModel.class);
            // The path is copied into the reused builder so later edits to the view model's value
            // do not change it.
            if (folderViewModel != null)
                {
                    currentPath.setLength(0);
                    currentPath.append(folderViewModel.getCurrentPath());
                }
            headerText = view.findViewById(R.id.tv_nieuwe_map_kop);
            String descriptionString = GfVwApplication.getAppContext().getResources().getString(R.string.nieuwe_map_kop);
            // The header is the description, a line break, then the part of the path that
            // UiUtils.extractAfterMarker returns, ending in a slash.
            descriptionString += "\n" + UiUtils.extractAfterMarker(currentPath.toString()) + "/";
            headerText.setText(descriptionString);

            nameInput = view.findViewById(R.id.edtNieuweMapInvoer);
            // Only onTextChanged acts, re-checking on every edit whether the create button may be
            // enabled.
            nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void afterTextChanged(Editable editable) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i,
                                              int i1, int i2) { updateCreateButton(); }
            });

            createButton = view.findViewById(R.id.mbNieuweMapMaken);
            createButton.setOnClickListener(buttonListener);
            cancelButton = view.findViewById(R.id.mbNieuweMapAfbreken);
            cancelButton.setOnClickListener(buttonListener);

            // Set last; the keyboard code in onResume, onPause and finishWithResult dereferences
            // it.
            hostActivity = (GfVwMainActivity)getActivity();
        }

        // Reports the result to the listener, hides the keyboard and closes the dialog.
        public void finishWithResult(boolean success)
        {
            // Notify the host.
            NewFolderListener listener = (NewFolderListener)getTargetFragment();
            // Whoever shows this dialog must set a target fragment implementing NewFolderListener;
            // the cast and call fail otherwise.
            listener.onFolderResult(success, folderName.toString());

            // Verberg de onscreen-keyboard bij het verlaten van het veld
            nameInput.setFocusable(false);
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

            // Verberg de onscreen-keyboard voor de zekerheid
            View view = hostActivity.getCurrentFocus();
            if (view != null) {
                imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Dismiss dialog
            dismiss();
        }

        // Dialog listener interface for the host.
        public interface NewFolderListener
        {
            /**
             * success is true only after mkdir succeeded; folderName is the cleaned name.
             */
            void onFolderResult(boolean success, String folderName);
        }

    }
