package dialogs;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;
import app.files.FileListAdapter;
import app.files.SettingsViewModel;
import app.files.ItemClickSupport;
import app.filecopy.GifBrowser;
import app.filecopy.GifFileEntry;
import app.util2.UiUtils;
import tasks.DirectoryLoader;

import java.util.ArrayList;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwApplication;
import studio.talvatec.gifviewer.ui.GfVwPadSelectieView;

/**
 * Full-screen dialog for browsing folders and choosing a target path for import or a slideshow.
 */
public final class PathSelectionDialog extends androidx.fragment.app.DialogFragment
{
    private StringBuilder selectedPath = new StringBuilder(200);

    private int selectionType;
    private DirectoryLoader loadTask;
    private ArrayList<GifFileEntry> folders = new ArrayList<>();

    private SettingsViewModel folderViewModel;
    private int thumbnailSize;
    private Point screenSize = new Point();
    private int fileKind;
    private boolean sfwMode;

    private float textSize = 14;
    private int adapterThumbnailSize = 2;
    private boolean animateThumbnails = false;

    private RecyclerView folderRecycler;
    private RecyclerView.Adapter folderAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private int itemSize;
    private int screenWidth;
    /**
     * Once set it stays true, so the select button remains visible for the rest of the dialog.
     */
    private boolean pendingRefresh;    // Waarde true betekent: pad gewijzigd (nieuw doelpad)

    private Handler handler = new Handler();

    // Pas het label met de directory-naam aan als er een wijziging wordt gevonden
    private Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onFoldersLoaded();

            handler.postDelayed(refreshRunnable, 50);   // 20 * per seconde
        }
    };

    TextView introText;
    GfVwPadSelectieView selectionView;
    TextView emptyMessage;
    MaterialButton selectButton;
    MaterialButton closeButton;

    public static PathSelectionDialog newInstance(String path, int selectionType)
    {
        PathSelectionDialog frag = new PathSelectionDialog();
        Bundle args = new Bundle();
        args.putString("huidigPad", path);
        args.putInt("soortSelectie", selectionType);
        frag.setArguments(args);
        return frag;
    }

    private void startLoadTask()
    {
        loadTask = new DirectoryLoader(fileKind, sfwMode);
        // Results are not returned here; they show up in the browser's shared static fields.
        loadTask.execute(selectedPath);
    }

    /**
     * Maakt de lay-out van de dialoog aan.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_dialoog_pad_selecteren, container);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops a load still running when the dialog is destroyed.
        if (loadTask != null)
            loadTask.cancel(true);
    }

    @Override
    public void onPause()
    {
        // Callbacks are cleared before pause so the polling loop cannot touch views that are going
        // away.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The polling stopped in onPause starts again; the first start is in onViewCreated.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 50);
    }

    /**
     * Maak de dialoog even breed en hoog als het ouder-scherm.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Set the dialog window width and height
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    /**
     * Richt de vormelementen van de dialoog in en start het laden van de gekozen map.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Lees de argumenten van de dialoog
        String huidigPadString = getArguments().getString("huidigPad", "");
        selectedPath.setLength(0);
        selectedPath.append(huidigPadString);
        selectionType = getArguments().getInt("soortSelectie", 0);

        // Bepaal de beeldformaat parameters
        folderViewModel = new ViewModelProvider(getActivity()).get(SettingsViewModel.class);
        if (folderViewModel != null)
        {
            // The view model values size the grid and set the file kind and SFW mode of the listing.
            thumbnailSize = folderViewModel.getThumbnailSize();
            screenSize = folderViewModel.getScreenSize();
            fileKind = folderViewModel.getFileKind();
            sfwMode = folderViewModel.isSfwMode();
        }

        // Pas de kop aan
        introText = view.findViewById(R.id.tv_pad_selecteren_intro);
        if (selectionType == 0)
            introText.setText(GfVwApplication.getAppContext().getResources().getString(R.string.pad_selectie_doelpad_voor_import_kop));
        else
            introText.setText(GfVwApplication.getAppContext().getResources().getString(R.string.pad_selectie_doelpad_voor_slideshow_kop));

        // Toon het actuele pad in het informatieve label
        selectionView = view.findViewById(R.id.psv_pad_selecteren_huidige_selectie);
        selectionView.setPath(huidigPadString, this, null);

        // Pas de recycler grid met folders aan
        folderRecycler = view.findViewById(R.id.rvSelecteerPad);
        int listItemMargin = GfVwApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.padding_margin_medium);
        screenWidth = screenSize.x;
        itemSize = UiUtils.calculateWidth(thumbnailSize, listItemMargin);
        // Columns round to the nearest whole item, for example width 1000 and item 300 gives 3
        // plus 1 because the remainder 100 is not above 150, so 3.
        int spanCount = screenWidth / itemSize;
        // One column is added only when the leftover width is more than half an item.
        if ((screenWidth % itemSize) > (itemSize / 2))
                spanCount += 1;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        folderRecycler.setLayoutManager(layoutManager);
        ItemClickSupport.from(folderRecycler).setListener(new ItemClickSupport.ItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v)
            {
                // Clicks outside the current list bounds are ignored.
                if ((position > -1) && (position < folders.size()))
                {
                    if (folders.get(position).getDirectory())
                    {
                        // A marked path is not opened; the user sees a warning instead.
                        if (UiUtils.endsWithMarker(folders.get(position).getPath()))
                        {
                            UiUtils.showDescriptionToast((AppCompatActivity) getActivity(), new StringBuilder(getString(R.string.toast_waarschuwing)),
                                    new StringBuilder(getString(R.string.bestanden_bovenliggende_map_niet_meer_beschikbaar)));
                        }
                        else
                        {
                            selectedPath.setLength(0);
                            selectedPath.append(folders.get(position).getPath());
                            // Marks the path as changed so the next load shows the select button.
                            pendingRefresh = true;
                            startLoadTask();
                        }
                    }
                }
            }

            @Override
            public void onItemDoubleClick(RecyclerView recyclerView, int position, View v)
            {
                if ((position > -1) && (position < folders.size()))
                {
                    // Double clicks have no effect apart from reading the entry.
                    folders.get(position).getDirectory().booleanValue();
                }
            }
        });

        // Schakel het bericht uit dat de directory leeg is
        emptyMessage = view.findViewById(R.id.tvSelecteerPadLijstMelding);
        emptyMessage.setVisibility(View.GONE);

        // Verberg de selectie-knop en ken de rol van annuleer toe aan de sluiten-knop
        selectButton = view.findViewById(R.id.mbPadSelectieSelecteer);
        selectButton.setOnClickListener(buttonListener);
        selectButton.setVisibility(View.GONE);
        closeButton = view.findViewById(R.id.mbPadSelectieSluiten);
        closeButton.setOnClickListener(buttonListener);
        closeButton.setText(getResources().getString(R.string.pad_selectie_knop_sluiten));

        // Maak een adapter en gebruik deze bij het weergeven van de mappen
        folderAdapter = new FileListAdapter(getActivity(), folders, textSize, adapterThumbnailSize, animateThumbnails, true);
        folderRecycler.setAdapter(folderAdapter);

        // Lees de inhoud van de gekozen map asynchroon
        startLoadTask();

        // Controleer periodiek of de achtergrondlader klaar is
        handler.postDelayed(refreshRunnable, 50);

        // The first load is not counted as a change, even though it is started above.
        pendingRefresh = false;
    }

    /**
     * Stel een nieuw geselecteerd pad in en laad de inhoud daarvan opnieuw.
     */
    public void setSelectedPath(StringBuilder path)
    {
        selectedPath.setLength(0);
        selectedPath.append(path.toString());

        // Start de verwerking in de achtergrond
        pendingRefresh = true;
        startLoadTask();
    }

    /**
     * Listener die het resultaat van deze dialoog ontvangt.
     */
    public interface PathSelectionListener
    {
        /**
         * A result code of 1 means select and 0 means close, as the button handler sends them.
         */
        void onPathSelected(int doel, StringBuilder selectedPath);
    }

    // Meld het resultaat aan de listener en sluit de dialoog
    public void dismissWithResult(int doel)
    {
        PathSelectionListener listener = (PathSelectionListener) getTargetFragment();
        listener.onPathSelected(doel, selectedPath);
        dismiss();
    }

    // Wordt periodiek aangeroepen; verwerkt de geladen mappen zodra de achtergrondlader klaar is
    public void onFoldersLoaded()
    {
        // The scan flag is shared and static, so only one load at a time can be told apart.
        if (GifBrowser.scanComplete == true)
        {
            // The list is taken over from the browser itself.
            folders = GifBrowser.entries;

            folderAdapter = new FileListAdapter(getActivity(), folders, textSize, adapterThumbnailSize, animateThumbnails, true);
            folderRecycler.setAdapter(folderAdapter);
            selectionView.setPath(selectedPath.toString(), this, null);
            if (pendingRefresh)
            {
                if (selectionType == 0)
                    introText.setText(GfVwApplication.getAppContext().getResources().getString(R.string.pad_selectie_nieuw_doelpad_voor_import_kop));
                else
                    introText.setText(GfVwApplication.getAppContext().getResources().getString(R.string.pad_selectie_nieuw_doelpad_voor_slideshow_kop));
                selectButton.setVisibility(View.VISIBLE);
                closeButton.setText(getResources().getString(R.string.pad_selectie_knop_cancel));
            }
            if (folders.size() == 0)
                emptyMessage.setVisibility(View.VISIBLE);
            else
                emptyMessage.setVisibility(View.GONE);
            // Clears the flag so the same result is not applied again on the next poll.
            GifBrowser.resetScanComplete();
        }
    }

    private View.OnClickListener buttonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.mbPadSelectieSelecteer:
                    // Selecting sends result 1 with the current path; closing sends 0.
                    dismissWithResult(1);
                    break;
                case R.id.mbPadSelectieSluiten:
                    dismissWithResult(0);
                    break;
            }
        }
    };

}
