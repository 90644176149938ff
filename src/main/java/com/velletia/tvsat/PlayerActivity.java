package com.velletia.tvsat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONException;
import org.satellite.tvsat.R;

/**
 * Plays the channel that a list put in MyApplication.cachedConfig before starting this screen.
 */
public class PlayerActivity extends AppCompatActivity {

    TextView channelName;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        channelName = (TextView) findViewById(R.id.channel_name);
        videoView = (VideoView) findViewById(R.id.video_view);
        try {
            channelName.setText(MyApplication.cachedConfig.getString(MyApplication.getString("language", "farsi") + "_name"));
            videoView.setVideoURI(Uri.parse(MyApplication.cachedConfig.getString("link")));
            videoView.start();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
