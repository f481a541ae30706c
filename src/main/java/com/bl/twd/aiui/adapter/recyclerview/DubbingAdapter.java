/*
 * Lists voice anchors with avatar, name and description. Each row can preview its anchor's audio,
 * be picked for use, or be marked as collected. Preview and use are passed to the MusicCallback
 * given to setPlayer, which must be set before any row is tapped. playingPosition marks the single
 * previewing row. Collected anchors are kept as a JSON list in SPUtils under
 * "ANCHOR_COLLECT_DATA": toggleCollect rewrites that list, and every bind reads it back to choose
 * the collect icon.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.net.listener.MusicCallback;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.List;

public class DubbingAdapter extends RecyclerView.Adapter<DubbingAdapter.DubbingViewHolder> {
    Context context;
    List<AnchorInfo> items;
    MusicCallback player;
    /**
     * -1 means no row is previewing.
     */
    private int playingPosition=-1;

    public DubbingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DubbingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        View view = View.inflate(context,R.layout.item_dubbing_list,null);
        return new DubbingViewHolder(view);
    }

    /**
     * Reads the saved list and removes the anchor if List.contains finds an equal entry (by
     * AnchorInfo.equals); otherwise it appends the anchor. The list is then saved back as JSON.
     * Example: with [A, B] saved, tapping B gives [A] and tapping C gives [A, B, C].
     */
    private void toggleCollect(final AnchorInfo anchorInfo,View view) {
        String collectData = SPUtils.get("ANCHOR_COLLECT_DATA", "[]");
        List<AnchorInfo> channelInfoList = GsonUtils.jsonToList(collectData, AnchorInfo.class);
        if (channelInfoList.contains(anchorInfo)){
            channelInfoList.remove(anchorInfo);
        }else{
            channelInfoList.add(anchorInfo);
        }

        // Each rebound row rereads the preference to pick its icon; the post tells "refresh"
        // subscribers which key changed.
        notifyDataSetChanged();
        SPUtils.put("ANCHOR_COLLECT_DATA", GsonUtils.beanToJson(channelInfoList));
        RxBus.get().post("refresh", new RefreshEvent("ANCHOR_COLLECT_DATA"));
    }

    /**
     * The click listeners capture position at bind time, which the suppressed lint check flags;
     * this adapter's own changes go through notifyDataSetChanged, which rebinds every row.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(DubbingViewHolder holder, final int position) {
        final AnchorInfo anchor = items.get(position);
        ImageLoader.with(context).asAvatar().load(anchor.getData().getAnchor().getIcon()).into(holder.headIv);
        holder.nameTv.setText(anchor.getData().getAnchor().getName());
        holder.descTv.setText(anchor.getData().getAnchor().getCharacter());
        if(playingPosition==position) {
            holder.maskIv.setBackgroundResource(R.drawable.shape_head_bg_playing);
            holder.playIv.setVisibility(View.GONE);
        }else{
            holder.maskIv.setBackgroundResource(R.drawable.shape_head_bg);
            holder.playIv.setVisibility(View.VISIBLE);
        }

        holder.headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the previewing row stops it and sets the marker to -1. Tapping any other
                // row starts its URL and moves the marker there. Example: with row 2 playing,
                // tapping row 5 leaves only row 5 marked after the full redraw.
                if(playingPosition==position){
                    playingPosition=-1;
                    player.onPlay(anchor.getData().getAnchor().getUrl(),false);
                }else {
                    playingPosition=position;
                    player.onPlay(anchor.getData().getAnchor().getUrl(),true);
                }
                notifyDataSetChanged();
            }
        });
        holder.useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row index, not the anchor, so the callback must look the anchor up in
                // the same list.
                player.onUse(position);
            }
        });

        holder.collectIv.setOnClickListener(view -> toggleCollect(anchor,view));

        // The list is parsed again on every bind, so the icon follows the latest saved list.
        String collectData = SPUtils.get("ANCHOR_COLLECT_DATA", "[]");
        List<AnchorInfo> channelInfoList = GsonUtils.jsonToList(collectData, AnchorInfo.class);
        if (channelInfoList.contains(anchor)){
            holder.collectIv.setImageResource(R.mipmap.ic_collect_checked);
        }else{
            holder.collectIv.setImageResource(R.mipmap.ic_collect_unchecked);
        }
    }

    /**
     * Does not redraw; the new marker shows only after the list is refreshed.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public int getItemCount() {
        return items!=null ? items.size():0;
    }

    /**
     * Notifies nothing, so the new items appear only after a refresh call.
     */
    public void setItems(List<AnchorInfo>items){
        this.items = items;
    }

    public void setPlayer(MusicCallback player) {
        this.player = player;
    }

    class DubbingViewHolder extends RecyclerView.ViewHolder{

        CircleImageView headIv;
        CircleImageView maskIv;
        TextView nameTv;
        TextView descTv;
        TextView useTv;
        ImageView playIv;
        RelativeLayout headLayout;
        ImageView collectIv;

        public DubbingViewHolder(View itemView) {
            super(itemView);
            headIv = (CircleImageView)itemView.findViewById(R.id.m_head_iv);
            maskIv = (CircleImageView)itemView.findViewById(R.id.m_mask_iv);
            nameTv = (TextView)itemView.findViewById(R.id.tv_name);
            descTv = (TextView)itemView.findViewById(R.id.tv_desc);
            useTv = (TextView)itemView.findViewById(R.id.tv_use);
            playIv = (ImageView)itemView.findViewById(R.id.m_play_iv);
            headLayout=itemView.findViewById(R.id.m_head_rl);
            collectIv = itemView.findViewById(R.id.collect_iv);

        }
    }


}
