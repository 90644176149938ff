/*
 * Shows a flat list of channels, each a JSONObject, as RecyclerView rows and turns a tap into a
 * player launch. onCreateViewHolder inflates the row layout through inflateViewHolder, and
 * onBindViewHolder hands each row to bindChannel, which fills text and icons in the language read
 * from the "language" setting (default "farsi") and attaches two click listeners. The favorite
 * listener flips a stored boolean keyed "favorite_<id>". The row listener writes the chosen
 * channel and its category type into static fields of MyApplication and starts PlayerActivity, or,
 * when playingDual is set, fills one slot of the dual player and starts DualPlayerActivity again.
 */
package com.velletia.tvsat;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.satellite.tvsat.R;

public class ChannelListAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public List<JSONObject> channelList, visibleChannels;
    /**
     * When true, a row tap fills a dual-player slot instead of opening PlayerActivity; set it only
     * when activity is a DualPlayerActivity, because the tap handler casts activity to that class.
     */
    public boolean playingDual = false;
    /**
     * When false, bindChannel leaves typeIcon with whatever image the layout or an earlier binding
     * gave it.
     */
    public boolean showTypeIcons = false;

    /**
     * Looks up the row views of recyleview_item once, so each bind can reuse them on a recycled
     * row.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView channelName;
        public TextView channelCategory;
        public ImageView channelIcon;
        public CheckBox favoriteButton;
        public LinearLayout favoriteContainer;
        public ImageView typeIcon, vpnIcon;
        public View itemView;

        public ChannelViewHolder(View v) {
            super(v);
            itemView = v;
            channelName = v.findViewById(R.id.channel_name);
            channelCategory = v.findViewById(R.id.channel_category);
            channelIcon = v.findViewById(R.id.icon);
            favoriteButton = v.findViewById(R.id.favorite_button);
            favoriteContainer = v.findViewById(R.id.favorite_button0);
            typeIcon = v.findViewById(R.id.cat_icon);
            vpnIcon = v.findViewById(R.id.vpn_icon);
        }
    }

    public ChannelListAdapter(List<JSONObject> channelList, Activity activity) {
        this.channelList = channelList;
        visibleChannels = channelList;
        this.activity = activity;
    }

    /**
     * Reads the channel at position from channelList, with text keys built from the language
     * setting: with language "farsi" the name comes from "farsi_name" and the subtitle from
     * "farsi_comment". The text and the icon work sit in separate try blocks, so a JSONException
     * in one still lets the other run; views after the failing read keep what the recycled row
     * last showed.
     */
    public void bindChannel(final ChannelViewHolder holder, final int position) {
        try {
            holder.channelName.setText(channelList.get(position).getString(MyApplication.getString("language", "farsi") + "_name"));
            // An empty comment falls back to the category's localized name, so a channel with
            // farsi_comment "" shows its category's farsi_name as the subtitle.
            if (channelList.get(position).getString(MyApplication.getString("language", "farsi") + "_comment").equals("")) {
                holder.channelCategory.setText(channelList.get(position).getJSONObject("category").getString(MyApplication.getString("language", "farsi") + "_name"));
            } else {
                holder.channelCategory.setText(channelList.get(position).getString(MyApplication.getString("language", "farsi") + "_comment"));
            }
            // Both branches set the box, because a recycled holder may still show the checked
            // state of another channel.
            if (MyApplication.getBoolean("favorite_" + channelList.get(position).getInt("id"), false)) {
                holder.favoriteButton.setChecked(true);
            } else {
                holder.favoriteButton.setChecked(false);
            }
            if (channelList.get(position).getInt("vpn_need") == 1) {
                // The tint color is looked up by name: with theme_id 3 this resolves the color
                // resource "primary3" in this app's package; theme_id falls back to
                // MyApplication.defaultThemeId.
                holder.vpnIcon.setColorFilter(ContextCompat.getColor(activity, activity.getResources().getIdentifier("primary" + MyApplication.getInt("theme_id", MyApplication.defaultThemeId) , "color", activity.getPackageName())), PorterDuff.Mode.SRC_ATOP);
                holder.vpnIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vpnIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Icon sources are tried in order: the remote "icon" path appended to the config's
            // image_link, then the bundled asset ch_lg/<local_icon>.png, then the launcher icon.
            // Because of trim, a value of only spaces counts as empty.
            if(!channelList.get(position).getString("icon").trim().equals("")){
                Picasso.get().load(MyApplication.config.getString("image_link") + channelList.get(position).getString("icon")).placeholder(R.drawable.ic_launcher).into(holder.channelIcon);
            } else if(!channelList.get(position).getString("local_icon").trim().equals("")){
                // try-with-resources closes the asset stream; a missing asset only prints the
                // trace and leaves the icon as it was.
                try (InputStream str = activity.getAssets().open("ch_lg/" + channelList.get(position).getString("local_icon") + ".png")) {
                    holder.channelIcon.setImageDrawable(Drawable.createFromStream(str, null));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                holder.channelIcon.setImageResource(R.drawable.ic_launcher);
            }
            // Types 1, 2 and 3 map to the satellite, live TV and radio icons; any other type
            // leaves typeIcon unchanged.
            if(showTypeIcons){
                if(channelList.get(position).getJSONObject("category").getInt("type") == 1) holder.typeIcon.setImageResource(R.drawable.ic_action_sattelite);
                if(channelList.get(position).getJSONObject("category").getInt("type") == 2) holder.typeIcon.setImageResource(R.drawable.ic_action_live_tv);
                if(channelList.get(position).getJSONObject("category").getInt("type") == 3) holder.typeIcon.setImageResource(R.drawable.ic_action_radio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The checkbox's current on-screen state, not the stored flag, decides whether this tap
        // adds or removes. The box is flipped before the id is read, so if that read fails the
        // view shows the new state but no flag is saved.
        holder.favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!holder.favoriteButton.isChecked()) {
                    // State list animators exist from API 21 (Lollipop) on; older devices toggle
                    // the box without the scale animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.animator.scale));
                    holder.favoriteButton.setChecked(true);
                    MyApplication.showSuccessBar(activity, activity.getString(R.string.favorite_add));
                    try {
                        MyApplication.saveBoolean("favorite_" + channelList.get(position).getInt("id"), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.animator.scale));
                    holder.favoriteButton.setChecked(false);
                    MyApplication.showErrorBar(activity, activity.getString(R.string.favorite_remove));
                    try {
                        MyApplication.saveBoolean("favorite_" + channelList.get(position).getInt("id"), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // position is captured when the row is bound, so the tap uses the channelList entry at
        // that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(!playingDual){
                    try {
                        // If the category is missing, selectedChannelType keeps its previous value
                        // but the channel still opens.
                        MyApplication.selectedChannelType = channelList.get(position).getJSONObject("category").getInt("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stored even if the type lookup above failed, and set before PlayerActivity
                    // is started.
                    MyApplication.selectedChannel = channelList.get(position);
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    activity.startActivity(intent);
                    MyApplication.showInterstitial("interstitial_video_open");
                } else {
                    // In dual mode, selectedPlayer 1 fills the first slot (player1ChannelType,
                    // player1Channel). Any other value fills the second (player2ChannelType,
                    // player2Channel).
                    if(((DualPlayerActivity)activity).selectedPlayer == 1){
                        try {
                            MyApplication.player1ChannelType = channelList.get(position).getJSONObject("category").getInt("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyApplication.player1Channel = channelList.get(position);
                    } else {
                        try {
                            MyApplication.player2ChannelType = channelList.get(position).getJSONObject("category").getInt("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyApplication.player2Channel = channelList.get(position);
                    }
                    // This activity is finished right after the new DualPlayerActivity is
                    // launched, so it doesn't stay below it.
                    Intent intent = new Intent(activity, DualPlayerActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * childType is ignored because every row uses the same layout; attachToRoot is false so
     * RecyclerView can add the view itself.
     */
    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int childType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyleview_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts channelList, the same list bindChannel reads.
        return channelList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindChannel((ChannelViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
