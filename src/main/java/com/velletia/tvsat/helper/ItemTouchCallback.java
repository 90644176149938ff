/*
 * Drives the drag reordering of a ChannelAdapter list. The ItemTouchHelper asks getMovementFlags
 * which directions are allowed and reports each step of a drag to onMove, which moves the entry in
 * the adapter. When the row is dropped it calls clearView, which rebinds the whole list.
 */
package com.velletia.tvsat.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.velletia.tvsat.ChannelAdapter;

/**
 * Up and down drags move rows through the adapter; rows are not swiped away. A drag is started by
 * the adapter's long press, not by the helper.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private ChannelAdapter adapter;

    public ItemTouchCallback(ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so the helper never calls onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Turned off because ChannelAdapter's own long-press listener starts the drag through
        // DragCallback.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes another row. A drag across two rows therefore
        // moves the entry one place, twice. Returning true tells the helper the move was made.
        adapter.moveChannel(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The rows' listeners hold the position of their last bind, so the moved rows are bound again.
        adapter.notifyDataSetChanged();
    }
}
