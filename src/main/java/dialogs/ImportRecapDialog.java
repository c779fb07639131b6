/*
 * Shows a summary after an import: five counters held in static fields of ContentImporter, each
 * printed before its label. The title comes in through newInstance's argument bundle. The counters
 * are read once in onViewCreated, so they must hold their final values before the dialog is shown;
 * later changes do not reach the open dialog. The single close button dismisses it.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.filecopy.ContentImporter;

import com.google.android.material.button.MaterialButton;

import studio.talvatec.gifviewer.R;

public class ImportRecapDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    private TextView skippedFilesText;
    private TextView existingFilesText;
    private TextView noSpaceText;
    private TextView fileCountText;
    private TextView folderCountText;
    MaterialButton closeButton;

    /**
     * The title is kept in the arguments rather than a field so it survives the fragment being
     * recreated.
     */
    public static ImportRecapDialog newInstance(String title) {
        ImportRecapDialog frag = new ImportRecapDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialoog_import_recapitulatie, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);

        // Lees de argumenten van de dialoog
        String title = getArguments().getString("title", "Enter Name");
        // Without a title argument the literal "Enter Name" is shown.
        getDialog().setTitle(title);

        // Zoek de vormelementen die in de layout worden gebruikt
        TextView introText = view.findViewById(R.id.tv_dialoog_import_intro);
        skippedFilesText = view.findViewById(R.id.tv_dialoog_import_overgeslagen_bestanden);
        // Each line is the counter, a space, then its label; concatenation turns the counter into
        // text, so 3 skipped files give "3 " followed by the label.
        String stringVal = ContentImporter.skipped + " " + getResources().getString(R.string.import_recapitulatie_overgeslagen_bestanden);
        skippedFilesText.setText(stringVal);
        existingFilesText = view.findViewById(R.id.tv_dialoog_import_bestaande_bestanden);
        stringVal = ContentImporter.alreadyExisting + " " + getResources().getString(R.string.import_recapitulatie_bestaande_bestanden);
        existingFilesText.setText(stringVal);
        noSpaceText = view.findViewById(R.id.tv_dialoog_import_geen_ruimte);
        stringVal = ContentImporter.noSpace + " " + getResources().getString(R.string.import_recapitulatie_geen_ruimte);
        noSpaceText.setText(stringVal);
        fileCountText = view.findViewById(R.id.tv_dialoog_import_aantal_bestanden);
        stringVal = ContentImporter.copied + " " + getResources().getString(R.string.import_recapitulatie_aantal_bestanden);
        fileCountText.setText(stringVal);
        folderCountText = view.findViewById(R.id.tv_dialoog_import_aantal_mappen);
        stringVal = ContentImporter.dirsCreated + " " + getResources().getString(R.string.import_recapitulatie_aantal_mappen);
        folderCountText.setText(stringVal);

        closeButton = view.findViewById(R.id.mb_dialoog_import_sluiten);
        closeButton.setOnClickListener(this);
    }

    /**
     * The dialog closes whatever value is passed.
     */
    public void dismissWithResult(int doel) {
        dismiss();
    }


    @Override
    public void onClick(View v) {
        // Only the close button's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.mb_dialoog_import_sluiten:
                dismissWithResult(1);
                break;
        }
    }
}
