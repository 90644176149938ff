/*
 * Opens a full-screen player for one channel. onCreate finds the name label and the VideoView and
 * passes them, with MyApplication.selectedChannel, to the static play. DualPlayerActivity also
 * uses play for each of its two slots.
 */
package com.velletia.tvsat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

/**
 * Plays the channel that a list put in MyApplication.selectedChannel before starting this screen.
 */
public class PlayerActivity extends AppCompatActivity {

    TextView channelName;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        channelName = findViewById(R.id.channel_name);
        videoView = findViewById(R.id.video_view);
        play(MyApplication.selectedChannel, videoView, channelName);
    }

    /**
     * Shows the channel's name in the stored language and plays its link; no channel leaves the
     * player empty. DualPlayerActivity plays each slot the same way.
     */
    static void play(JSONObject channel, VideoView player, TextView name) {
        if (channel == null) {
            return;
        }
        try {
            // The label key is the stored language plus "_name", with farsi as the default, so
            // language "farsi" reads farsi_name. If that key is missing, the exception comes
            // before the URI is set, so nothing plays. If only link is missing, the name shows but
            // no video starts.
            name.setText(channel.getString(MyApplication.getString("language", "farsi") + "_name"));
            player.setVideoURI(Uri.parse(channel.getString("link")));
            // Calling start right after setting the URI is enough. VideoView begins playback once
            // the stream is prepared.
            player.start();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
