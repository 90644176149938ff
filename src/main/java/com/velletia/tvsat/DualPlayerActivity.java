/*
 * Shows two VideoViews above one list of every channel. On create, each slot plays its
 * MyApplication channel through PlayerActivity.play. Tapping a player calls selectPlayer, which
 * records the choice in selectedPlayer and highlights that player's name. The list is a
 * ChannelListAdapter flagged playingDual, built from every category of the sat, tv and radio
 * groups of the config.
 */
package com.velletia.tvsat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

/**
 * Two players at once: slot 1 plays MyApplication.player1Channel and slot 2 player2Channel.
 * Tapping a slot selects it, and a channel tapped in the list below goes to the selected slot.
 */
public class DualPlayerActivity extends AppCompatActivity {

    /**
     * Holds 1 or 2, and only selectPlayer changes it after creation.
     */
    public int selectedPlayer = 1;

    TextView player1Name, player2Name;
    VideoView player1, player2;
    RecyclerView recyclerView;
    ChannelListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_player);

        player1Name = findViewById(R.id.player1_name);
        player2Name = findViewById(R.id.player2_name);
        player1 = findViewById(R.id.player1);
        player2 = findViewById(R.id.player2);
        // A null channel leaves that player empty, because play returns at once.
        PlayerActivity.play(MyApplication.player1Channel, player1, player1Name);
        PlayerActivity.play(MyApplication.player2Channel, player2, player2Name);
        player1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlayer(1);
            }
        });
        player2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlayer(2);
            }
        });
        // Gives the first highlight, so one slot is marked before any tap.
        selectPlayer(1);

        // Every channel of the config, each given its group under "category" as FavoriteActivity
        // does.
        List<JSONObject> channelList = new ArrayList<>();
        try {
            // Groups are read in the order sat, tv, radio, so sat channels come first. Inside a
            // group, categories and channels keep their config order.
            for (String group : new String[]{"sat", "tv", "radio"}) {
                JSONArray categories = MyApplication.config.getJSONObject("channel_data").getJSONArray(group);
                for (int x = 0; x < categories.length(); x++) {
                    JSONArray channels = categories.getJSONObject(x).getJSONArray("channels");
                    for (int y = 0; y < channels.length(); y++) {
                        // put changes the channel object inside MyApplication.config itself, so
                        // every holder of that object sees the category. The same instance is then
                        // added to the list.
                        channels.getJSONObject(y).put("category", categories.getJSONObject(x));
                        channelList.add(channels.getJSONObject(y));
                    }
                }
            }
        } catch (JSONException ex) {
            // A missing group or key ends all the loops at once. Only the channels gathered before
            // it stay in the list.
            ex.printStackTrace();
        }
        adapter = new ChannelListAdapter(channelList, this);
        adapter.playingDual = true;
        recyclerView = findViewById(R.id.channel_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void selectPlayer(int player) {
        selectedPlayer = player;
        // Each call sets both names, so exactly one is highlighted. selectPlayer(2) paints name 2
        // light gray and makes name 1 transparent.
        player1Name.setBackgroundColor(player == 1 ? Color.LTGRAY : Color.TRANSPARENT);
        player2Name.setBackgroundColor(player == 2 ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
