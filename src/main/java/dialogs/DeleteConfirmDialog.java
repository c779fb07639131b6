package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;

import studio.talvatec.gifviewer.R;

/**
 * Asks whether the selected items may be deleted and reports the answer to the target fragment.
 */
public final class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener
{
    TextView questionText;
    MaterialButton deleteButton;
    MaterialButton cancelButton;

    public static DeleteConfirmDialog newInstance(int count)
    {
        DeleteConfirmDialog frag = new DeleteConfirmDialog();
        Bundle args = new Bundle();
        // The key "aantal" must match the one read in onViewCreated; if it is missing, the count
        // read there is 0.
        args.putInt("aantal", count);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_dialoog_verwijderen, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Set the dialog window width and height
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The question names the number of items to delete.
        int count = getArguments().getInt("aantal", 0);
        questionText = view.findViewById(R.id.tv_verwijderen_vraag);
        // count picks the plural form and also fills the number into the text.
        questionText.setText(getResources().getQuantityString(R.plurals.verwijderen_vraag, count, count));

        deleteButton = view.findViewById(R.id.mbVerwijderenBevestig);
        deleteButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.mbVerwijderenAfbreken);
        cancelButton.setOnClickListener(this);
    }

    // Reports the decision (1 delete, 0 cancel) to the target fragment and closes the dialog.
    public void dismissWithResult(int decision)
    {
        // The target fragment must be set and must implement DeleteConfirmListener; otherwise the
        // cast or the call throws.
        DeleteConfirmListener listener = (DeleteConfirmListener) getTargetFragment();
        listener.onDeleteConfirmed(decision);
        // The listener hears the decision before the dialog closes.
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view are ignored.
        switch (v.getId())
        {
            case R.id.mbVerwijderenBevestig:
                dismissWithResult(1);
                break;
            case R.id.mbVerwijderenAfbreken:
                dismissWithResult(0);
                break;
        }
    }

    // Dialog listener interface for the host.
    public interface DeleteConfirmListener
    {
        void onDeleteConfirmed(int decision);
    }
}
