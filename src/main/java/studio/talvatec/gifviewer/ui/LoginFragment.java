package studio.talvatec.gifviewer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.files.SettingsViewModel;
import app.util2.UiUtils;
import studio.talvatec.gifviewer.R;

/**
 * PIN login screen. Four digits are compared with the PIN and the SFW PIN that the activity put
 * in the SettingsViewModel; a match tells the listener which set of folders to open, anything else
 * shows an error and clears the field.
 */
public class LoginFragment extends Fragment {

    // The host activity implements this. onSfwChanged(true) opens the normal folders
    // (GfVwApplication.sfwMode false), onSfwChanged(false) the SFW folders (sfwMode true).
    public interface LoginListener {
        void onSfwChanged(boolean nsfw);
    }

    LoginListener listener;
    private GfVwMainActivity activity;
    private SettingsViewModel viewModel;
    private EditText pinEdit;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity-scoped view model holds the PIN and the SFW PIN.
        viewModel = new ViewModelProvider(requireActivity()).get(SettingsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inloggen, container, false);
        pinEdit = v.findViewById(R.id.edtInloggenPincode);
        // The input text size is the dimension raised by the text-size percentage from the
        // settings.
        pinEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.addPercent(getResources().getDimensionPixelSize(R.dimen.textsize_invoer), viewModel.getTextSizePercent()));
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked only at exactly four characters. Clearing the field after a wrong PIN
                // calls this again with length 0, which checks nothing.
                if (s.length() == 4) {
                    checkPin(s.toString());
                }
            }
        });
        return v;
    }

    private void checkPin(String pin) {
        // The normal PIN is checked first, so if both PINs are equal, the normal folders open.
        if (pin.equals(viewModel.getPinCode().toString())) {
            hideKeyboard();
            listener.onSfwChanged(true);       // real PIN: normal folders
        } else if (pin.equals(viewModel.getPinCodeSfw().toString())) {
            hideKeyboard();
            listener.onSfwChanged(false);      // SFW PIN: SFW folders
        } else {
            activity.showToast(getString(R.string.toast_fout), getString(R.string.inloggen_pincode_onjuist));
            pinEdit.setText("");
        }
    }

    private void hideKeyboard() {
        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pinEdit.getWindowToken(), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((GfVwMainActivity) getActivity()).findLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is taken from getActivity(), not from the context argument. It must be a
        // GfVwMainActivity, or this cast throws.
        activity = (GfVwMainActivity) getActivity();
        try {
            listener = (LoginListener) activity;
        } catch (ClassCastException e) {
            // The host activity must implement LoginListener.
            throw new ClassCastException(activity.toString() + " Login screen must implement LoginListener");
        }
    }
}
