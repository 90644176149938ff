/*
 * Shows channels grouped into collapsible sections with the sectionedrecyclerview library, reading
 * everything straight from a JSONArray of section objects, each holding a "channels" array. The
 * library calls getSectionCount and getItemCount(section) to lay out headers and rows, then routes
 * headers to bindSection and rows to bindChannel, while footers go to an empty method.
 * inflateViewHolder picks a header or row layout by view type, and SectionOrChannelHolder looks up
 * only that layout's views; header holders toggle their section's expansion when tapped. Row taps
 * store the channel and its section's type in MyApplication and open PlayerActivity, and favorite
 * taps flip the stored "favorite_<id>" flag. Rows take their category name and type from the
 * section that encloses them.
 */
package com.velletia.tvsat;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.satellite.tvsat.R;

class ExpandableChannelAdapter extends SectionedRecyclerViewAdapter<ExpandableChannelAdapter.SectionOrChannelHolder> {
    /**
     * Each element is a section object read by key: "<language>_name", "icon", "local_icon",
     * "type" and a "channels" array of channel objects.
     */
    public JSONArray sections;
    public Activity activity;
    public boolean showTypeIcons = false;

    public ExpandableChannelAdapter(JSONArray sections, Activity activity) {
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public int getSectionCount() {
        return sections.length();
    }

    /**
     * A section whose object or channels array can't be read counts as 0 rows, so its header still
     * shows but expanding it reveals nothing.
     */
    @Override
    public int getItemCount(int section) {
        try {
            return sections.getJSONObject(section).getJSONArray("channels").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onBindFooterViewHolder(SectionOrChannelHolder holder, int position) {
        bindSectionFooter(holder, position);
    }

    @Override
    public void onBindViewHolder(SectionOrChannelHolder holder, int section, int relativePosition, int absolutePosition) {
        bindChannel(holder, section, relativePosition, absolutePosition);
    }

    @Override
    public void onBindHeaderViewHolder(SectionOrChannelHolder holder, int section, boolean expanded) {
        bindSection(holder, section, expanded);
    }

    /**
     * Sets the header title from "<language>_name" and the icon from the remote path, then the
     * bundled asset ct/<local_icon>.png, then the default cat drawable, trying them in that order.
     */
    public void bindSection(SectionOrChannelHolder holder, int section, boolean expanded) {
        try {
            holder.sectionTitle.setText(sections.getJSONObject(section).getString(MyApplication.getString("language", "farsi") + "_name"));
            if(!sections.getJSONObject(section).getString("icon").trim().equals("")){
                Picasso.get().load(MyApplication.config.getString("image_link") + sections.getJSONObject(section).getString("icon")).placeholder(R.drawable.cat).into(holder.sectionIcon);
            } else if(!sections.getJSONObject(section).getString("local_icon").trim().equals("")){
                try (InputStream str = activity.getAssets().open("ct/" + sections.getJSONObject(section).getString("local_icon") + ".png")) {
                    holder.sectionIcon.setImageDrawable(Drawable.createFromStream(str, null));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                holder.sectionIcon.setImageResource(R.drawable.cat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set outside the try, so the caret follows the expanded flag even when reading the
        // section fails.
        holder.caretIcon.setImageResource(expanded ? R.drawable.ic_cat_open : R.drawable.ic_cat_close);
    }

    /**
     * Binds every row again, so the favorite boxes follow the stored state.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Binds nothing; a footer row, if the library asks for one, keeps its inflated layout as it
     * is.
     */
    public void bindSectionFooter(SectionOrChannelHolder holder, int section) {

    }

    @Override
    public SectionOrChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Delegates to the library, which reports headers as VIEW_TYPE_HEADER; inflateViewHolder
     * depends on that value to choose the header layout.
     */
    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    /**
     * The channel is looked up again as sections[section].channels[relativePosition] for every
     * field. Text, favorite and VPN share one try block and icon and type share another, so a
     * failure in one doesn't block the other.
     */
    public void bindChannel(SectionOrChannelHolder holder, int section, int relativePosition, int absolutePosition) {
        try {
            holder.channelName.setText(sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString(MyApplication.getString("language", "farsi") + "_name"));
            if (sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString(MyApplication.getString("language", "farsi") + "_comment").equals("")) {
                // With an empty comment the subtitle is the enclosing section's localized name.
                holder.channelCategory.setText(sections.getJSONObject(section).getString(MyApplication.getString("language", "farsi") + "_name"));
            } else {
                holder.channelCategory.setText(sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString(MyApplication.getString("language", "farsi") + "_comment"));
            }
            // Both states are set explicitly because holders are recycled between channels.
            if (MyApplication.getBoolean("favorite_" + sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getInt("id"), false)) {
                holder.favoriteButton.setChecked(true);
            } else {
                holder.favoriteButton.setChecked(false);
            }
            if (sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getInt("vpn_need") == 1) {
                // The tint color is resolved by name from theme_id: with theme_id 2 it uses the
                // color resource "primary2".
                holder.vpnIcon.setColorFilter(ContextCompat.getColor(activity, activity.getResources().getIdentifier("primary" + MyApplication.getInt("theme_id", MyApplication.defaultThemeId) , "color", activity.getPackageName())), PorterDuff.Mode.SRC_ATOP);
                holder.vpnIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vpnIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The same icon order as the section header, except that bundled channel icons come
            // from ch_lg/ and the fallback is the launcher icon.
            if(!sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString("icon").trim().equals("")){
                Picasso.get().load(MyApplication.config.getString("image_link") + sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString("icon")).placeholder(R.drawable.ic_launcher).into(holder.channelIcon);
            } else if(!sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString("local_icon").trim().equals("")){
                try (InputStream str = activity.getAssets().open("ch_lg/" + sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getString("local_icon") + ".png")) {
                    holder.channelIcon.setImageDrawable(Drawable.createFromStream(str, null));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                holder.channelIcon.setImageResource(R.drawable.ic_launcher);
            }
            // The type comes from the section, so every row in one section gets the same icon;
            // values other than 1 to 3 leave the previous image.
            if(showTypeIcons){
                if(sections.getJSONObject(section).getInt("type") == 1) holder.typeIcon.setImageResource(R.drawable.ic_action_sattelite);
                if(sections.getJSONObject(section).getInt("type") == 2) holder.typeIcon.setImageResource(R.drawable.ic_action_live_tv);
                if(sections.getJSONObject(section).getInt("type") == 3) holder.typeIcon.setImageResource(R.drawable.ic_action_radio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The checkbox's shown state decides add or remove; it is flipped before the id is read,
        // so a failed read leaves the view changed but the flag unsaved.
        holder.favoriteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!holder.favoriteButton.isChecked()) {
                    // State list animators exist from API 21 (Lollipop) on; older devices skip the
                    // scale animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.animator.scale));
                    holder.favoriteButton.setChecked(true);
                    MyApplication.showSuccessBar(activity, activity.getString(R.string.favorite_add));
                    try {
                        MyApplication.saveBoolean("favorite_" + sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getInt("id"), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        holder.favoriteButton.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, R.animator.scale));
                    holder.favoriteButton.setChecked(false);
                    MyApplication.showErrorBar(activity, activity.getString(R.string.favorite_remove));
                    try {
                        MyApplication.saveBoolean("favorite_" + sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition).getInt("id"), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The type read, the channel read and the launch share one try, so a failed read stops
        // before the player starts; selectedChannelType is already updated if only the channel
        // lookup fails.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    MyApplication.selectedChannelType = sections.getJSONObject(section).getInt("type");
                    MyApplication.selectedChannel = sections.getJSONObject(section).getJSONArray("channels").getJSONObject(relativePosition);
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    activity.startActivity(intent);
                    MyApplication.showInterstitial("interstitial_video_open");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * childType is compared with the library's VIEW_TYPE_HEADER, and the chosen layout id is
     * passed to the holder as its viewType so it knows which views to look up.
     */
    public SectionOrChannelHolder inflateViewHolder(ViewGroup parent, int childType) {
        // view type -2 is a section header, everything else a channel row
        int layout = childType == VIEW_TYPE_HEADER ? R.layout.recycleview_section : R.layout.recyleview_item;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SectionOrChannelHolder(v, this, layout);
    }

    /**
     * One holder class serves both layouts. Only the fields of its own layout are set and the rest
     * stay null, so header binding must touch only the section fields and row binding only the
     * channel fields.
     */
    class SectionOrChannelHolder extends SectionedViewHolder {
        TextView sectionTitle;
        ImageView sectionIcon;
        ImageView caretIcon;
        TextView channelName;
        TextView channelCategory;
        ImageView channelIcon;
        CheckBox favoriteButton;
        LinearLayout favoriteContainer;
        ImageView typeIcon, vpnIcon;
        ExpandableChannelAdapter adapter;
        View itemView;

        SectionOrChannelHolder(View v, final ExpandableChannelAdapter adapter, int viewType) {
            super(v);

            // Compares layout resource ids, not RecyclerView view types, matching what
            // inflateViewHolder passes in.
            if (viewType == R.layout.recycleview_section) {
                sectionTitle = v.findViewById(R.id.section_text);
                sectionIcon = v.findViewById(R.id.icon_cat);
                caretIcon = v.findViewById(R.id.caret);
                this.adapter = adapter;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The section is looked up when the header is tapped, not when it is
                        // bound.
                        if (isHeader()) {
                            adapter.toggleSectionExpanded(getRelativePosition().section());
                        }
                    }
                });
            } else {
                channelName = v.findViewById(R.id.channel_name);
                channelCategory = v.findViewById(R.id.channel_category);
                channelIcon = v.findViewById(R.id.icon);
                favoriteButton = v.findViewById(R.id.favorite_button);
                favoriteContainer = v.findViewById(R.id.favorite_button0);
                typeIcon = v.findViewById(R.id.cat_icon);
                vpnIcon = v.findViewById(R.id.vpn_icon);
                // This field hides RecyclerView.ViewHolder's itemView, holds the same view, and is
                // set only for channel rows; bindChannel attaches the row tap listener to it.
                itemView = v;
            }
        }
    }
}
