/*
 * Adds item click and double-click callbacks to a RecyclerView without touching its adapter. Each
 * child view gets one shared DoubleTapClickListener as it attaches, and that listener turns the
 * view into an adapter position for the ItemClickListener. from() keeps one instance per
 * RecyclerView in a view tag. Children only get the click listener if a listener is already set
 * when they attach, so call setListener before items appear.
 */
package app.files;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import studio.talvatec.gifviewer.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    /**
     * One instance serves every child, so a tap on one item and then on another within the timeout
     * counts as a double click on the second.
     */
    private DoubleTapClickListener clickListener = new DoubleTapClickListener() {

        @Override
        public void onDoubleClick(View view) {
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item is being
                // removed or rebound, and the listener must accept that.
                listener.onItemDoubleClick(recyclerView, holder.getAdapterPosition(), view);
            }
        }

        @Override
        public void onSingleClick(View view) {
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                listener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
            }
        };
    };

    private  RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Views that attached before setListener was called keep no click listener until they
            // attach again.
            if (listener != null)
                view.setOnClickListener(clickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag under R.id.item_click_support is what lets from() return this instance and not
        // register a second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) view.getTag(R.id.item_click_support);

        if(itemClickSupport == null)
            itemClickSupport = new ItemClickSupport(view);

        return itemClickSupport;
    }

    public ItemClickSupport setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
        void onItemDoubleClick(RecyclerView parent, int position, View view);
    }
}
