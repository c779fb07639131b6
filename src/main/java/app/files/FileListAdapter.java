package app.files;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;

import app.filecopy.GifFileEntry;
import app.util2.UiUtils;
import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwMapView;

/**
 * Grid adapter for the files screen and the path picker: folders are drawn by GfVwMapView, files
 * as a thumbnail with name and size. The selection flags live on the GifFileEntry objects.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the folder or the file
     * layout by them.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_FILE = 1;

    /**
     * The entries shown now (all of them, or those the last filter kept); callers index this by
     * adapter position.
     */
    public ArrayList<GifFileEntry> entries;

    // Own copy, so a new scan filling the shared list does not change the list being shown.
    private final ArrayList<GifFileEntry> items;
    private final float textSizePx;
    private final boolean animateThumbnails;
    private boolean filterOption;
    private final int cellSize;
    private final int selectedColor;
    private final Filter filter;

    /**
     * thumbnailSize is the preferences' thumbnail-size index, turned into the cell size the same
     * way the screens count their grid columns. filterOption keeps all folders when filtering.
     */
    public FileListAdapter(Context context, ArrayList<GifFileEntry> items, float textSizePx,
                           int thumbnailSize, boolean animateThumbnails, boolean filterOption) {
        this.items = new ArrayList<>(items);
        // Until a filter runs, entries is the copy itself. After that it is a separate list
        // holding the same GifFileEntry objects, so selection flags set through either list are
        // shared.
        this.entries = this.items;
        this.textSizePx = textSizePx;
        this.animateThumbnails = animateThumbnails;
        this.filterOption = filterOption;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_medium);
        // cellSize is both the height of the picture part and the decode size of the thumbnails.
        cellSize = UiUtils.calculateWidth(thumbnailSize, margin);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        filter = new EntryFilter();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final GfVwMapView folderView;

        FolderHolder(View view) {
            super(view);
            folderView = view.findViewById(R.id.mvLijstrijMap);
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView thumbnail;
        final TextView name;
        final TextView size;

        FileHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.sdvLijstrijBestand);
            name = view.findViewById(R.id.tvLijstrijBestandNaam);
            size = view.findViewById(R.id.tvLijstrijBestandGrootte);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getDirectory() ? TYPE_FOLDER : TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The cells fill their grid column; the picture part is cellSize high.
        if (viewType == TYPE_FOLDER) {
            FolderHolder holder = new FolderHolder(inflater.inflate(R.layout.lijstrij_map, parent, false));
            holder.folderView.getLayoutParams().height = cellSize;
            return holder;
        }
        FileHolder holder = new FileHolder(inflater.inflate(R.layout.lijstrij_bestand, parent, false));
        holder.thumbnail.getLayoutParams().height = cellSize;
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        holder.size.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifFileEntry entry = entries.get(position);
        if (holder instanceof FolderHolder) {
            // A selected folder gets the green icon.
            ((FolderHolder) holder).folderView.setContent(new StringBuilder(entry.getName()), entry.isSelected(), false);
            return;
        }
        FileHolder fileHolder = (FileHolder) holder;
        fileHolder.name.setText(entry.getName());
        fileHolder.size.setText(entry.getSize());
        // A selected file gets a green frame around its tile.
        fileHolder.itemView.setBackgroundColor(entry.isSelected() ? selectedColor : Color.TRANSPARENT);
        // Decode at cell size only, and animate only when the preference asks for it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(entry.getPath())))
                .setResizeOptions(new ResizeOptions(cellSize, cellSize))
                .build();
        // Passing the old controller lets Fresco reuse it for the recycled holder instead of
        // building another.
        fileHolder.thumbnail.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(animateThumbnails)
                .setOldController(fileHolder.thumbnail.getController())
                .build());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Takes effect at the next filter call; the entries shown now stay as they are.
     */
    public void setFilterOption(boolean filterOption) {
        this.filterOption = filterOption;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Selects every entry shown and returns how many are selected.
     */
    public int selectAll() {
        // Only the shown entries are selected. Entries the filter hides keep their flag.
        for (GifFileEntry entry : entries) {
            entry.setSelected(true);
        }
        // Rebinding every row redraws the green icons and frames.
        notifyDataSetChanged();
        return getSelectedCount();
    }

    /**
     * Counts the selected entries among those shown, the ones the screen acts on.
     */
    public int getSelectedCount() {
        int count = 0;
        // Hidden entries are not counted, even if they are still selected.
        for (GifFileEntry entry : entries) {
            if (entry.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deselects all entries, also those the filter hides.
     */
    public void clearSelection() {
        // Walks items, not entries, so no selection survives when the filter is cleared.
        for (GifFileEntry entry : items) {
            entry.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the entries whose name contains the query, ignoring case; with filterOption set, all
     * folders are kept as well.
     */
    private class EntryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes an empty query, which every name contains, so all entries
            // are kept.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            ArrayList<GifFileEntry> kept = new ArrayList<>();
            // Filters from the full list each time, so a narrower query does not build on the
            // previous result.
            for (GifFileEntry entry : items) {
                // filterOption is read when filtering runs, so a change applies from the next
                // filter call on.
                if ((filterOption && entry.getDirectory()) || entry.getName().toLowerCase().contains(query)) {
                    kept.add(entry);
                }
            }
            FilterResults results = new FilterResults();
            // Android runs performFiltering off the main thread and publishResults on it, so
            // entries is only replaced on the main thread.
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The new list is the one built in performFiltering; items is not changed.
            entries = (ArrayList<GifFileEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
