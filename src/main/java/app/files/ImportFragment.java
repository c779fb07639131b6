/*
 * Imports images or zip files that the user picks, either one by one or as a whole folder, into a
 * chosen target path, and shows a recap when the import ends. The button clicks launch the system
 * pickers, and onActivityResult turns their results into URIs for startImport. startImport runs an
 * ImportTask and polls the static ContentImporter flags on the handler every 50 ms until
 * showRecapDialog sees the finished flag. The target path lives in selectedPath; it is filled from
 * SettingsViewModel in onCreate and replaced through the PathSelectionDialog callback. onAttach
 * must set mainActivity before onCreateView and onPause use it.
 */
package app.files;

import static android.app.Activity.RESULT_OK;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.button.MaterialButton;

import app.filecopy.ContentImporter;
import dialogs.ImportRecapDialog;
import dialogs.PathSelectionDialog;
import tasks.ImportTask;

import java.util.ArrayList;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;
import studio.talvatec.gifviewer.ui.GfVwPadSelectieView;

public class ImportFragment extends Fragment implements View.OnClickListener, PathSelectionDialog.PathSelectionListener {

    /**
     * Host activity, assigned in onAttach; onCreateView, onPause and onPathSelected dereference
     * it.
     */
    private GfVwMainActivity mainActivity;
    private SettingsViewModel viewModel;
    private CircularProgressView progressView;
    private TextView hintText;
    private TextView introText;
    private GfVwPadSelectieView selectionView;
    private MaterialButton selectButton;
    private MaterialButton folderButton;
    private MaterialButton changeButton;
    private float textSize = 14;
    /**
     * One builder is reused for the target path and cleared with setLength(0) before each refill,
     * so old text never stays in front of new text.
     */
    private StringBuilder selectedPath = new StringBuilder(200);
    private ImportTask importTask;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the polling below runs on that thread.
     */
    private Handler handler = new Handler();
    // polls every 50 ms whether the import has finished
    private Runnable updateRunnable = new Runnable() {
        // Each run checks for completion through showRecapDialog and schedules itself again 50 ms
        // later; onPause clears the queue.
        public void run() {
            showRecapDialog();
            handler.postDelayed(this, 50);
        }
    };
    /**
     * Static, so it is shared by all instances; it is written in onCreate and read in onCreateView
     * as a percentage added on top of 100.
     */
    public static int sizePercent;

    public ImportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create or share the ViewModel
        viewModel = new ViewModelProvider(getActivity()).get(SettingsViewModel.class);
        // When no ViewModel comes back, sizePercent and selectedPath keep their earlier values.
        if (null != viewModel) {
            sizePercent = viewModel.getTextSizePercent();
            selectedPath.setLength(0);
            // In SFW mode the SFW selection path is shown, otherwise the plain one.
            if (viewModel.isSfwMode())
                selectedPath.append(viewModel.getSelectionPathSfw().toString());
            else
                selectedPath.append(viewModel.getSelectionPath().toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_import, container, false);
        // getDimension returns a float in pixels, and the multiplication happens before the
        // division, so the percentage is not lost to integer division; for example 40 px with
        // sizePercent 20 gives 40 * 120 / 100 = 48 px, applied with COMPLEX_UNIT_PX.
        textSize = mainActivity.getResources().getDimension(R.dimen.textsize_lijstrij) * (sizePercent + 100) / 100;
        float sizeInvoer = mainActivity.getResources().getDimension(R.dimen.textsize_invoer);

        progressView = v.findViewById(R.id.ronde_voortgangs_view);

        introText = v.findViewById(R.id.tv_import_pad_intro);
        introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeButton = v.findViewById(R.id.mbImportWijzigPad);
        changeButton.setOnClickListener(this);
        selectionView = v.findViewById(R.id.psv_import_pad_huidige_selectie);
        // Shows the path restored in onCreate; onPathSelected updates this same view later.
        selectionView.setPath(selectedPath.toString(), null, null);

        hintText = v.findViewById(R.id.tv_import_toelichting);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        selectButton = v.findViewById(R.id.mbImportSelectie);
        selectButton.setOnClickListener(this);

        folderButton = v.findViewById(R.id.mbImportMapSelectie);
        folderButton.setOnClickListener(this);
        return v;
    }

    /**
     * Does nothing until the static ContentImporter.finished flag is set. It then clears pending
     * polls, hides the spinner and calls resetFinished before showing the recap dialog, with this
     * fragment as target and request code 300.
     */
    private void showRecapDialog() {
        if(ContentImporter.finished) {
            handler.removeCallbacksAndMessages(null);
            progressView.setVisibility(View.GONE);
            ContentImporter.resetFinished();
            FragmentManager fm = getParentFragmentManager();
            ImportRecapDialog recapDialog = ImportRecapDialog.newInstance(getString(R.string.import_recapitulatie_intro));
            recapDialog.setTargetFragment(this, 300);
            recapDialog.show(fm, "importrecapitulatiedialoog");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) is asked only of a task this instance started; an import begun by an
        // earlier instance is not reached from here.
        if (importTask != null)
            importTask.cancel(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping pending polls keeps the recap dialog from being shown while the fragment is
        // paused.
        handler.removeCallbacksAndMessages(null);
        mainActivity.refreshScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An import that ran on while the screen was away still gets its recap.
        if (ContentImporter.running || ContentImporter.finished)
            handler.postDelayed(updateRunnable, 50);
    }

	/**
	 * Callers pass either a list of picked files with a null folder, or a null list with a folder
	 * tree URI. The spinner is brought to the front so it draws above its sibling views, and
	 * polling starts right after the task is launched.
	 */
	private void startImport(ArrayList<Uri> selectedItems, Uri selectedMapPath) {
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
        importTask = new ImportTask(selectedItems, selectedMapPath);
        importTask.execute(selectedPath);
        handler.postDelayed(updateRunnable, 50);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Request code 2 comes from the multi-select document picker. A single pick arrives
        // through getData with no ClipData, while several picks arrive as ClipData items, so both
        // shapes are flattened into one list.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ArrayList<Uri> selectedItems = new ArrayList<>();
            if (resultData != null) {
                ClipData clipData = resultData.getClipData();
                if (clipData == null) {
                    selectedItems.add(resultData.getData());
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        selectedItems.add(clipData.getItemAt(i).getUri());
                    }
                }
                startImport(selectedItems, null);
            }
        }
        // Request code 3 comes from the folder-tree picker, whose tree URI is passed as the folder
        // argument.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (resultData != null) {
                startImport(null, resultData.getData());
            }
         }
    }

    @Override
    public void onPathSelected(int position, StringBuilder mapPath) {
        // Only position 1 takes the new path. It updates the displayed selection and hands the
        // builder to the activity; other positions leave everything unchanged.
        if(position == 1) {
            selectedPath.setLength(0);
            selectedPath.append(mapPath.toString());
            selectionView.setPath(selectedPath.toString(), null, null );
            mainActivity.setSelectionPath(selectedPath);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be GfVwMainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (GfVwMainActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbImportMapSelectie:
                // Opens the folder-tree picker; FLAG_GRANT_PREFIX_URI_PERMISSION is set on the
                // intent, and the result returns as request code 3.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                startActivityForResult(intent, 3);
                break;
            case R.id.mbImportSelectie:
                Intent selectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                selectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                selectionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String[] mimetypes = {"image/jpeg", "image/png", "application/zip", "image/gif", "image/webp", "image/bmp"};
                selectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                selectionIntent.setType("*/*");
                selectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(selectionIntent, 2);
                break;
            case R.id.mbImportWijzigPad:
                FragmentManager fm = getParentFragmentManager();
                // Opens the path dialog with the current path and 0, targeting this fragment with
                // request code 300; this fragment implements PathSelectionDialog's listener, whose
                // onPathSelected receives the choice.
                PathSelectionDialog mapSelectionDialog = PathSelectionDialog.newInstance(selectedPath.toString(), 0);
                mapSelectionDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                mapSelectionDialog.setTargetFragment(this, 300);
                mapSelectionDialog.show(fm, "padselecterendialoog");
                break;
            default:
                break;
        }
    }

}
