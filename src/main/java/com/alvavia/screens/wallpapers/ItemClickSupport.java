package com.alvavia.screens.wallpapers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds item click and long-click callbacks to a RecyclerView. Use get() to obtain it; the instance
 * is stored as a view tag, so one RecyclerView always maps to one instance.
 */
public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    // internal click listener (listener adapter)
    private View.OnClickListener internalClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The listener is read at click time, so setting it to null later makes clicks do
            // nothing. The view stays clickable.
            if (itemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the item is being removed, and
                // that value is passed on unchanged.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // fire item click event
                itemClickListener.onItemClicked(
                        recyclerView,
                        holder.getAdapterPosition(),
                        v
                );
            }
        }
    };

    // internal long click listener (listener adapter)
    private View.OnLongClickListener internalLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // fire item long click event
                return itemLongClickListener.onItemLongClicked(
                        recyclerView,
                        holder.getAdapterPosition(),
                        v
                );
            } else {
                // long click not handled here
                return false;
            }
        }
    };

    // internal attach listener - we need this one to set click listeners on all the children of the recycler view
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // apply custom click listener if any
            if (itemClickListener != null) {
                // Listeners are applied only when a child attaches. Children already on screen
                // when a listener is set get it only after they reattach.
                view.setOnClickListener(internalClickListener);
            }

            // apply custom long click listener if any
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(internalLongClickListener);
            }
        }

        // Nothing is removed on detach, so the listeners stay on the recycled view.
        @Override
        public void onChildViewDetachedFromWindow(View view) { }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // tag this item click support in recycler view
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public static ItemClickSupport get(RecyclerView view) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) view.getTag(R.id.item_click_support);
        return itemClickSupport == null ? new ItemClickSupport(view) : itemClickSupport;
    }

    /**
     * Returns this so calls can be chained after get().
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
