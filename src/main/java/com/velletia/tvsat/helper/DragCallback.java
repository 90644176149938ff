/*
 * Lets an adapter start a drag without holding the ItemTouchHelper. ChannelAdapter calls
 * onStartDrag from a row's long press.
 */
package com.velletia.tvsat.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Implemented by the screen that owns the ItemTouchHelper: starts dragging the given row.
 */
public interface DragCallback {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
