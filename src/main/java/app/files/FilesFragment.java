/*
 * Shows a folder's contents as a grid. The user can browse into folders and open media, and in
 * edit mode select entries to delete, cut, copy and paste. Folder loads run through a
 * DirectoryLoader whose result is not returned here. Instead, reloadFiles polls
 * GifBrowser.scanComplete and rebuilds the adapter on GifBrowser.entries. Paste and delete
 * completion is found the same way, through static flags on FileMover and FileDeleter, followed by
 * a reload of currentPath and a reset of the flag. currentPath is shared by loading, pasting,
 * deleting and the new-folder dialog, while selectedItems, clipboardPaths and cutMode carry a cut
 * or copy over to the later paste.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.filecopy.FileDeleter;
import app.filecopy.FileMover;
import app.filecopy.GifBrowser;
import app.filecopy.GifFileEntry;
import app.util2.FileUtils;
import app.util2.UiUtils;
import dialogs.DeleteConfirmDialog;
import dialogs.ImageViewDialog;
import dialogs.NewFolderDialog;
import tasks.DirectoryLoader;
import tasks.FileDeleteTask;
import tasks.FilePasteTask;

import java.io.File;
import java.util.ArrayList;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwMainActivity;
import studio.talvatec.gifviewer.ui.GfVwPadSelectieView;

public class FilesFragment extends Fragment implements NewFolderDialog.NewFolderListener, DeleteConfirmDialog.DeleteConfirmListener{

    /**
     * Entries behind the adapter: empty for the first adapter built in onActivityCreated, then
     * replaced by the scanner's list each time reloadFiles sees a finished scan.
     */
    private ArrayList<GifFileEntry> items = new ArrayList<>();

    /**
     * Only the most recent loader is held, since each loadDirectory call replaces it, so onDestroy
     * can cancel just that one.
     */
    private DirectoryLoader directoryLoader;

    /**
     * Obtained with the activity as owner, so it is shared with anything else using the same
     * activity; it supplies fileKind and sfwMode and receives the path before the new-folder
     * dialog opens.
     */
    private SettingsViewModel filesViewModel;

    /**
     * Both tasks are kept only so that onDestroy can cancel them.
     */
    private FileDeleteTask deleteTask;
    private FilePasteTask copyTask;

    /**
     * Defaults that onCreateView overwrites with the dimension resources scaled by the activity's
     * font size adjustment.
     */
    private float listTextSize = 14f;
    private float searchTextSize = 18f;

    /**
     * Copied from the activity in onCreateView and handed to every adapter this fragment builds.
     */
    private int thumbnailSize = 2;
    private boolean animateThumbnails = false;

    /**
     * Runs the delayed re-filter after a reload; onPause clears it with the other handlers.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Rewritten in place with setLength(0) and append rather than replaced, so every holder of
     * this builder sees later navigation.
     */
    private StringBuilder currentPath = new StringBuilder(200);
    /**
     * fileKind and sfwMode come from the view model in onCreateView and go to every
     * DirectoryLoader; initPath picks the starting folder from GfVwApplication.sfwMode instead.
     */
    private int fileKind = 0;
    private boolean sfwMode = false;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SearchView searchView;
    private FileListAdapter adapter;
    private FloatingActionButton newFolderButton;
    private CheckBox filterCheckBox;
    /**
     * Last text typed in the search view, kept so reloadFiles can apply it again to a freshly
     * built adapter.
     */
    private String query;

    /**
     * Clipboard entries, filled by copySelection and consumed by pasteFiles.
     */
    private ArrayList<GifFileEntry> selectedItems = new ArrayList<>();
    /**
     * True after a cut and false after a copy; clearClipboard does not reset it, so checkPasteDone
     * still reads the mode of the finished paste.
     */
    private boolean cutMode = false;
    /**
     * Folder the clipboard entries came from, held as a copied string so later navigation does not
     * change it.
     */
    private StringBuilder clipboardPaths = new StringBuilder(200);

    private RelativeLayout editModeSection;
    private TextView editModeStatus;
    private MaterialButton selectAllButton;
    private MaterialButton deleteButton;
    private MaterialButton cutButton;
    private MaterialButton copyButton;
    private MaterialButton pasteButton;
    /**
     * Decides in the item click listener whether a tap on a file selects it or opens it.
     */
    private boolean editMode = false;
    private GfVwPadSelectieView selectionView;

    /**
     * Checkbox state passed to each adapter rebuilt in reloadFiles; starts true, matching the
     * adapter built in onActivityCreated.
     */
    private boolean filterOn = true;

    /**
     * Set in onActivityCreated; onPause relies on it being set to restart the scan.
     */
    private GfVwMainActivity mainActivity;

    private Handler reloadHandler = new Handler();
    /**
     * This runnable polls for a finished scan every 100 ms while the fragment is resumed. It
     * reposts itself unconditionally, so only removeCallbacksAndMessages in onPause stops it.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            reloadFiles();
            reloadHandler.postDelayed(reloadRunnable, 100);
        }
    };

    private Handler pasteHandler = new Handler();
    /**
     * This loop polls every 100 ms for the paste to finish. It is started by pasteFiles, again by
     * onResume while a paste is unreported, and removed by checkPasteDone once FileMover reports
     * that the paste has finished.
     */
    private Runnable pasteRunnable = new Runnable() {
        @Override
        public void run() {
            checkPasteDone();
            pasteHandler.postDelayed(pasteRunnable, 100);
        }
    };

    private Handler deleteHandler = new Handler();
    /**
     * This loop polls every 100 ms for the delete to finish. It is started by onDeleteConfirmed,
     * again by onResume while a delete is unreported, and removed by checkDeleteDone once
     * FileDeleter reports that the delete has finished.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            checkDeleteDone();
            deleteHandler.postDelayed(deleteRunnable, 100);
        }
    };

    /**
     * Stores the checkbox state and reruns the filter with the search view's current text, so the
     * list changes at once; before any adapter exists only filterOn is updated.
     */
    private CompoundButton.OnCheckedChangeListener filterListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbBestandFilterOptie:
                    filterOn = isChecked;
                    if (adapter != null) {
                        adapter.setFilterOption(isChecked);
                        adapter.getFilter().filter(searchView.getQuery());
                    }
                    break;
            }
        }
    };

    /**
     * Routes the five edit-mode buttons by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mbBestandenSelecteerAlles:
                    if (adapter != null) {
                        // selectAll returns the number of selected entries, which goes straight
                        // into the status line.
                        int i = adapter.selectAll();
                        updateEditModeStatus(i);
                    }
                    break;
                case R.id.mbBestandenVerwijder:
                    if (adapter != null) {
                        int c = adapter.getSelectedCount();
                        // With nothing selected no dialog opens; the dialog is told how many
                        // entries it concerns.
                        if (c > 0) {
                            FragmentManager fm = getParentFragmentManager();
                            DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance(c);
                            // The target fragment lets the dialog reach onDeleteConfirmed through
                            // DeleteConfirmListener.
                            dialog.setTargetFragment(FilesFragment.this, 300);
                            dialog.show(fm,"toestemmingverwijderendialoog");
                        }
                    }
                    break;
                case R.id.mbBestandenKnip:
                    copySelection(true);
                    break;
                case R.id.mbBestandenKopieer:
                    copySelection(false);
                    break;
                case R.id.mbBestandenPlak:
                    pasteFiles();
                    break;

            }
        }
    };

    /**
     * Starts a paste of the clipboard into currentPath. An empty clipboard is refused with a
     * toast, and so is a paste into the folder the entries came from. For example, copying in /a
     * and pasting while still in /a is refused.
     */
    private void pasteFiles() {
        if (selectedItems.size() == 0) {
            ((GfVwMainActivity)getActivity()).showToast(
                              getString(R.string.bestanden_toast_fout),
                              getString(R.string.bestanden_toast_klembord_leeg));
            return;
        }
        if (FileUtils.contentEquals(currentPath, clipboardPaths)) {
            ((GfVwMainActivity) getActivity()).showToast(
                              getString(R.string.bestanden_toast_fout),
                              getString(R.string.bestanden_toast_zelfde_doelmap));
            return;
        }
        // clearClipboard below empties selectedItems, so the task keeps its own copy of the list.
        copyTask = new FilePasteTask(
                currentPath, selectedItems, (GfVwMainActivity)getActivity());
        // The boolean tells the task whether the entries are moved (cut) or duplicated (copy).
        copyTask.execute(cutMode);
        // Polling starts 100 ms later; checkPasteDone then waits for FileMover.finished.
        pasteHandler.postDelayed(pasteRunnable, 100);
        clearClipboard();
    }

    /**
     * Does nothing until FileMover.finished is set. It then shows a completion toast chosen by
     * cutMode unless the paste failed, reloads the open folder so the pasted entries appear, and
     * clears the flag.
     */
    private void checkPasteDone() {
        if (FileMover.finished) {
            if (FileMover.failed) {
                // FileMover has shown its own toast for a paste that failed.
            } else if (cutMode) {
                ((GfVwMainActivity)getActivity()).showToast(
                                  getString(R.string.bestanden_toast_melding),
                                  getString(R.string.bestanden_toast_knippen_afgerond));
            } else {
                ((GfVwMainActivity)getActivity()).showToast(
                                  getString(R.string.bestanden_toast_melding),
                                  getString(R.string.bestanden_toast_kopieren_afgerond));

            }
            loadDirectory(currentPath);
            pasteHandler.removeCallbacksAndMessages(null);
            // Clearing the flag stops later polls and onResume from treating the same paste as
            // finished again.
            FileMover.resetFinished();
        }
    }

    /**
     * Flips one entry's selection, redraws only that row and recounts the selection for the status
     * line.
     */
    private void toggleItemSelection(int position) {
        if (this.adapter != null) {
            (this.adapter.entries.get(position)).toggleSelected();
            this.adapter.notifyItemChanged(position);
            int selected = this.adapter.getSelectedCount();
            updateEditModeStatus(selected);
        }
    }

    /**
     * A folder is passed to the activity with an empty second argument. For a file, the current
     * folder is first recorded as the selection path, and the file's path is then passed as both
     * arguments.
     */
    private void openFileItem(GifFileEntry fileItem) {
        if (fileItem.getDirectory()) {
            ((GfVwMainActivity)getActivity()).onFolderChosen(fileItem.getPath(), "");
        } else {
            ((GfVwMainActivity)getActivity()).setSelectionPath(currentPath);
            ((GfVwMainActivity)getActivity()).onFolderChosen(fileItem.getPath(), fileItem.getPath());
        }
    }

    /**
     * Same pattern as checkPasteDone for deletes, with no failure branch: toast, reload of
     * currentPath, then the flag reset so the finish is reported once.
     */
    private void checkDeleteDone() {
        if (FileDeleter.finished) {
            ((GfVwMainActivity)getActivity()).showToast(
                              getString(R.string.bestanden_toast_melding),
                              getString(R.string.bestanden_toast_verwijderen_afgerond));
            loadDirectory(currentPath);
            deleteHandler.removeCallbacksAndMessages(null);
            FileDeleter.resetFinished();
        }
    }

    /**
     * Opens the tapped media entry in a frameless dialog over the list.
     */
    private void showMediaDialog(GifFileEntry fileItem) {
        final FragmentManager fm = getParentFragmentManager();
        ImageViewDialog dialog = ImageViewDialog.newInstance(fileItem);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME,0);
        dialog.setTargetFragment(this, 300);
        dialog.show(fm, "beeldtonendialoog");
    }

    /**
     * Builds the edit-mode line as prefix, space, then a count phrase. 0 gives the empty-selection
     * text, 1 gives "1 " plus the singular text, and 5 gives "5 " plus the plural text.
     */
    private void updateEditModeStatus(int selected) {
        StringBuilder status = new StringBuilder(getResources().getString(R.string.bestanden_edit_modus));
        status.append(" ");
        if (selected == 0) {
            status.append(getResources().getString(R.string.bestanden_lege_selectie));
        } else if (selected == 1) {
            status.append("1 ");
            status.append(getResources().getString(R.string.bestanden_een_selectie));
        } else {
            status.append(String.valueOf(selected));
            status.append(" ");
            status.append(getResources().getString(R.string.bestanden_meer_selectie));

        }
        editModeStatus.setText(status.toString());
    }

    /**
     * Hides the soft keyboard using the search view's window token; the scroll listener calls this
     * on every scroll state change.
     */
    private void hideSearchKeyboard() {
        Activity activity = getActivity();
        InputMethodManager
                inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * The starting folder depends on GfVwApplication.sfwMode. If it is true, the sfw path stored
     * on the activity is used; if it is false, the nsfw path is used. When the stored path is
     * empty, a fixed subfolder of the app's private files directory is used instead.
     */
    private void initPath() {
        // Cleared first so a second call does not append to the previous path.
        currentPath.setLength(0);
        File file;
        File filesDir = GfVwApplication.getAppContext().getFilesDir();
        if (GfVwApplication.sfwMode) {
            if (((GfVwMainActivity)getActivity()).searchPathSfw.length() > 0) {
                currentPath.append(((GfVwMainActivity)getActivity()).searchPathSfw.toString());
            } else {
                file = new File(filesDir, "sfw773536");
                currentPath.append(file.getAbsolutePath());
            }
        } else {
            if (((GfVwMainActivity)getActivity()).searchPath.length() > 0) {
                currentPath.append(((GfVwMainActivity)getActivity()).searchPath.toString());
            } else {
                file = new File(filesDir, "nsfw638536");
                currentPath.append(file.getAbsolutePath());
            }
        }
        ((GfVwMainActivity)getActivity()).onSearchPathChanged(currentPath);
        // The first load starts before any adapter exists; reloadFiles attaches the result once
        // the scan reports completion.
        loadDirectory(currentPath);
    }

    /**
     * Replaces the clipboard with the entries marked selected in adapter.entries. The parameter
     * shadows the field, hence this.cutMode. Nothing happens without an adapter, and a toast is
     * shown when nothing is selected.
     */
    private void copySelection(boolean cutMode) {
        if (adapter != null) {
            int selected = adapter.getSelectedCount();
            if (selected == 0) {
                ((GfVwMainActivity)getActivity()).showToast(
                                  getString(R.string.bestanden_toast_fout),
                                  getString(R.string.bestanden_toast_lege_selectie));
                return;
            }
            clearClipboard();
            for (GifFileEntry item : adapter.entries) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
            this.cutMode = cutMode;
            clipboardPaths.append(currentPath.toString());
        }
    }

    /**
     * Empties the entry list and the source folder but leaves cutMode as it was.
     */
    private void clearClipboard() {
        selectedItems.clear();
        clipboardPaths.setLength(0);
    }

    /**
     * Puts the saved query back into the search view with submit set, drops focus from the search
     * field, and filters the adapter with the checkbox state.
     */
    private void applyFilter() {
        searchView.setQuery(query, true);
        searchView.clearFocus();
        adapter.setFilterOption(filterCheckBox.isChecked());
        adapter.getFilter().filter(query);
    }

    /**
     * Wrapper posted by reloadFiles after a short delay.
     */
    private void reapplyFilter() {
        applyFilter();
    }

    /**
     * NewFolderDialog.newInstance takes no arguments, so the target folder is stored in the
     * activity-scoped view model before the dialog opens.
     */
    private void showNewFolderDialog() {
        String path = currentPath.toString();
        filesViewModel.setCurrentPath(path);
        FragmentManager fm = getParentFragmentManager();
        NewFolderDialog dialog = NewFolderDialog.newInstance();
        dialog.setTargetFragment(FilesFragment.this, 300);
        dialog.show(fm, "nieuwemapdialoog");
    }

    /**
     * Opens a folder entry: rewrites currentPath, reports the new path to the activity and starts
     * loading it.
     */
    private void navigateTo(GifFileEntry fileItem) {
        currentPath.setLength(0);
        currentPath.append(fileItem.getPath());
        ((GfVwMainActivity)getActivity()).onSearchPath(currentPath.toString());
        loadDirectory(currentPath);
    }

    /**
     * Wraps the path in a one-element array for execute. A new loader is built per call with the
     * fileKind and sfwMode read in onCreateView, and its result arrives through GifBrowser, which
     * reloadFiles polls.
     */
    private void loadDirectory(StringBuilder path) {
        StringBuilder[] sb = new StringBuilder[1];
        sb[0] = path;
        directoryLoader = new DirectoryLoader(fileKind, sfwMode);
        directoryLoader.execute(sb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bestanden, container, false);

        editModeSection = view.findViewById(R.id.rlBestandenEditModeSectie);
        // Each new view starts outside edit mode with the edit bar hidden.
        editMode = false;
        editModeSection.setVisibility(View.GONE);
        editModeStatus = view.findViewById(R.id.tvBestandenEditModeStatus);
        selectAllButton = view.findViewById(R.id.mbBestandenSelecteerAlles);
        selectAllButton.setOnClickListener(clickListener);
        deleteButton = view.findViewById(R.id.mbBestandenVerwijder);
        deleteButton.setOnClickListener(clickListener);
        cutButton = view.findViewById(R.id.mbBestandenKnip);
        cutButton.setOnClickListener(clickListener);
        copyButton = view.findViewById(R.id.mbBestandenKopieer);
        copyButton.setOnClickListener(clickListener);
        pasteButton = view.findViewById(R.id.mbBestandenPlak);
        pasteButton.setOnClickListener(clickListener);
        filterCheckBox = view.findViewById(R.id.cbBestandFilterOptie);
        filterCheckBox.setOnCheckedChangeListener(filterListener);

        recyclerView = view.findViewById(R.id.rvBestanden);

        filesViewModel = new ViewModelProvider(getActivity()).get(
                SettingsViewModel.class);
        if (filesViewModel != null) {
            fileKind = filesViewModel.getFileKind();
            sfwMode = filesViewModel.isSfwMode();
        }
        // initPath needs the activity and also starts the first directory load.
        initPath();

        // Column count is the screen width divided by the padded thumbnail width, plus one more
        // when the remainder exceeds half a column. For example, width 1080 and padded width 300
        // give 3 columns with remainder 180; since 180 > 150 the grid uses 4.
        Context context = GfVwApplication.getAppContext();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_medium);
        int minThumbSizePadding = UiUtils.calculateWidth(((GfVwMainActivity)getActivity()).thumbnailSize, margin);
        int columns = ((GfVwMainActivity)getActivity()).screenSize.x / minThumbSizePadding;
        int remainder = ((GfVwMainActivity)getActivity()).screenSize.x % minThumbSizePadding;
        if (remainder > (minThumbSizePadding / 2)) columns++;
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

        ItemClickSupport.from(recyclerView).setListener(
                new ItemClickSupport.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position, View view) {
                        // The bounds check ignores positions no longer present in the current
                        // adapter's entries.
                        if (position > -1 && position < adapter.entries.size()) {
                            // Single tap: folders always open. A file is toggled in edit mode and
                            // shown in the media dialog otherwise.
                            if (editMode) {
                                if (adapter.entries.get(position).getDirectory()) {
                                    navigateTo(adapter.entries.get(position));
                                } else {
                                    toggleItemSelection(position);
                                }
                            } else {
                                if (adapter.entries.get(position).getDirectory()) {
                                    navigateTo(adapter.entries.get(position));
                                } else {
                                    showMediaDialog(adapter.entries.get(position));
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemDoubleClick(RecyclerView parent, int position, View v) {
                        if (position > -1 && position < adapter.entries.size()) {
                            // Double tap: in edit mode folders are toggled and files shown;
                            // outside edit mode openFileItem hands the entry to the activity.
                            if (editMode) {
                                if (adapter.entries.get(position).getDirectory()) {
                                    toggleItemSelection(position);
                                } else {
                                    showMediaDialog(adapter.entries.get(position));
                                }
                            } else {
                                openFileItem(adapter.entries.get(position));
                            }
                        }
                    }
                }
        );

        // A horizontal fling switches to the animation screen: at least 120 px travel, over 200
        // px/s, and no more than 250 px vertical drift. For example, moving from x 600 to x 400 is
        // 200 px leftward, so a fast enough fling calls showAnimationScreen(true, false).
        final GestureDetector gestureDetector;
        gestureDetector =
                new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    private static final int SWIPE_MIN_DISTANCE = 120;
                    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

                    @Override
                    public boolean onFling(
                            MotionEvent e1,
                            MotionEvent e2,
                            float velocityX,
                            float velocityY) {
                        try {
                            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                                return false;
                            }
                            // right to left swipe
                            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
                                    Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                ((GfVwMainActivity)getActivity()).showAnimationScreen(true, false);
                            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
                                    Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                ((GfVwMainActivity)getActivity()).showAnimationScreen(false, true);
                            }
                        } catch (Exception e) {
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true from onDown keeps the detector following the gesture
                        // through to onFling.
                        return true;
                    }
                });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // The detector's result is ignored and false is returned, so the RecyclerView
                // still scrolls and the click support still sees taps.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // hide search keyboard
                hideSearchKeyboard();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        float zoom = ((GfVwMainActivity)getActivity()).fontSizeAdjust;
        float textsize = ((GfVwMainActivity)getActivity()).getResources().getDimension(R.dimen.textsize_lijstrij);
        // Scales a dimension by a percentage; for example, 42 px with a zoom of 20 gives 42 × 120
        // / 100 = 50.4 px.
        listTextSize = (textsize * (100f + zoom)) / 100;
        textsize = ((GfVwMainActivity)getActivity()).getResources().getDimension(R.dimen.textsize_invoer);
        searchTextSize = (textsize * (100f + zoom)) / 100f;
        float thumbSize = getActivity().getResources().getDimension(R.dimen.thumbnail_size);
        UiUtils.dpToPixels(thumbSize, getActivity());

        // The adapter gets the thumbnail size setting; the grid uses the column count computed above.
        this.thumbnailSize = ((GfVwMainActivity)getActivity()).thumbnailSize;
        animateThumbnails = ((GfVwMainActivity)getActivity()).thumbnailAnimated;

        searchView = view.findViewById(R.id.svBestanden);
        SearchView.SearchAutoComplete searchAutoCompleteTextView =
                (SearchView.SearchAutoComplete)
                        searchView.findViewById(R.id.search_src_text);
        if (searchAutoCompleteTextView != null) {
            // The size was computed in pixels, so it is applied with COMPLEX_UNIT_PX rather than
            // as sp.
            searchAutoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);
        }
        searchView.setQueryHint(getResources().getString(R.string.bestanden_filter_hint));

        selectionView = view.findViewById(R.id.psv_bestanden_pad_huidige_selectie);
        // Shows the starting folder in the path bar, which also receives this fragment.
        selectionView.setPath(currentPath.toString(), null, this);

        newFolderButton = view.findViewById(R.id.fabNieuweMap);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewFolderDialog();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running loader, paste and delete task; cancel(true) asks for a running task
        // to be interrupted.
        if (directoryLoader != null) {
            directoryLoader.cancel(true);
        }
        if (copyTask != null) {
            copyTask.cancel(true);
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
    }

    /**
     * Acts only once GifBrowser reports a finished scan. It rebuilds the adapter on the scanner's
     * list, refreshes the path bar, installs the query listener, reapplies a saved query and
     * recounts the edit-mode selection. It then clears the flag so the next poll does not rebuild
     * again.
     */
    public void reloadFiles() {
        if (GifBrowser.scanComplete) {
            // The adapter is rebuilt on the scanner's shared list.
            items = GifBrowser.entries;
            adapter = new FileListAdapter(getActivity(),
                                                        items,
                                                        listTextSize,
                                                        thumbnailSize,
                                                        animateThumbnails,
                                                        filterOn);
            recyclerView.setAdapter(adapter);
            selectionView.setPath(currentPath.toString(), null, this);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    query = newText;
                    // Every keystroke stores the text and filters with the checkbox's current
                    // state.
                    adapter.setFilterOption(filterCheckBox.isChecked());
                    adapter.getFilter().filter(newText);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
            // The saved query is reapplied 20 ms later through the search view, after the new
            // adapter is attached.
            if (query != null && !query.isEmpty()) {
                refreshHandler.postDelayed(() -> FilesFragment.this.reapplyFilter(), 20);
            }

            if (editMode) {
                if (adapter != null) {
                    int i = adapter.getSelectedCount();
                    updateEditModeStatus(i);
                }
            }

            // Clearing the flag makes each finished scan produce exactly one rebuild.
            GifBrowser.resetScanComplete();
        }
    }

    /**
     * Entering edit mode shows the bar with an empty count. Leaving it clears every selection and
     * the clipboard, so a pending cut or copy cannot be pasted afterwards.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            editModeSection.setVisibility(View.VISIBLE);
            updateEditModeStatus(0);
        } else {
            editModeSection.setVisibility(View.GONE);
            if (adapter != null) adapter.clearSelection();
            clearClipboard();
        }
    }

    /**
     * When the fragment pauses, all polling loops are stopped and a new scan is started. navigateTo
     * has already reported each folder opened to the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        reloadHandler.removeCallbacksAndMessages(null);
        pasteHandler.removeCallbacksAndMessages(null);
        deleteHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        mainActivity.restartScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scan polling resumes 100 ms after the fragment becomes visible.
        reloadHandler.postDelayed(reloadRunnable, 100);
        if (FileMover.inProgress || FileMover.finished) pasteHandler.postDelayed(pasteRunnable, 100);
        if (FileDeleter.inProgress || FileDeleter.finished) deleteHandler.postDelayed(deleteRunnable, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFolderResult(boolean reapply, String summary) {
        if (reapply) {
            // reload directory
            loadDirectory(currentPath);
        }
    }

    @Override
    public void onDeleteConfirmed(int decision) {
        if (decision == 1) {
            ArrayList<GifFileEntry> removals = new ArrayList<>();
            for (GifFileEntry entry : adapter.entries) {
                if (entry.isSelected()) {
                    removals.add(entry);
                }
            }
            deleteTask = new FileDeleteTask(currentPath, removals);
            deleteTask.execute(cutMode);
            deleteHandler.postDelayed(deleteRunnable, 100);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (GfVwMainActivity)getActivity();
        mainActivity.findFilesFragment();
        adapter = new FileListAdapter(getActivity(),this.items, this.listTextSize,
                this.thumbnailSize, this.animateThumbnails, true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets currentPath and loads that folder. Unlike navigateTo, it does not report the path to
     * the activity, and it loads from the caller's builder rather than currentPath.
     */
    public void navigateToPath(StringBuilder targetPath) {
        currentPath.setLength(0);
        currentPath.append(targetPath);
        loadDirectory(targetPath);
    }
}
