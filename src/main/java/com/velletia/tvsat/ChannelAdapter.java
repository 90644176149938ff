/*
 * Lets the channel list be reordered by dragging. Each bind gives the row a long-press listener
 * that passes its holder to the DragCallback, which starts the drag. moveChannel then moves the
 * entry in the shared channelList and tells the RecyclerView about the move.
 */
package com.velletia.tvsat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velletia.tvsat.helper.DragCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * The favorites list: a ChannelListAdapter whose rows are reordered by dragging. A long press on
 * a row hands its holder to the DragCallback.
 */
public class ChannelAdapter extends ChannelListAdapter {
    private DragCallback dragCallback;

    public ChannelAdapter(List<JSONObject> channelList, Activity activity, DragCallback dragCallback) {
        super(channelList, activity);
        this.dragCallback = dragCallback;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        // The listener is set again on every bind and replaces the one from the row's earlier
        // position. Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dragCallback.onStartDrag(holder);
                return true;
            }
        });
    }

    public void moveChannel(int from, int to) {
        // remove(from) shifts the later entries down before add(to) inserts, so the item ends at
        // index to of the final list. Moving 0 to 2 in [a,b,c] gives [b,c] and then [b,c,a].
        channelList.add(to, channelList.remove(from));
        notifyItemMoved(from, to);
    }
}
