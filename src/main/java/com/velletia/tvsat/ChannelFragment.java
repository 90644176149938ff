/*
 * Builds one tab of the main screen. newInstance stores the group key in the arguments.
 * onCreateView reads that key's array from channel_data in MyApplication.config and hands it to an
 * ExpandableChannelAdapter in a plain vertical RecyclerView.
 */
package com.velletia.tvsat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;

/**
 * One tab of the main screen: the groups of channel_data.<group> in a sectioned list.
 */
public class ChannelFragment extends Fragment {

    /**
     * Stays null until onCreateView runs, and also when the config lookup there throws.
     */
    public ExpandableChannelAdapter adapter;

    public static ChannelFragment newInstance(String group) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        // The key is kept in the arguments, so it is still there when the system recreates the
        // fragment.
        args.putString("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        try {
            // MyApplication.config must already be set, and MainActivity creates these fragments
            // only after the download succeeds. A missing group key throws JSONException, and the
            // tab then shows an empty list with no adapter.
            adapter = new ExpandableChannelAdapter(MyApplication.config.getJSONObject("channel_data").getJSONArray(getArguments().getString("group")), getActivity());
            recyclerView.setAdapter(adapter);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return recyclerView;
    }
}
