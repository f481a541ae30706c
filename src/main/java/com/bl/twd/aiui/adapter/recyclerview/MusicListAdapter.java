/*
 * Shows background-music items with their name and size, and tracks one playing row. Tapping a row
 * toggles playingPosition between that row and -1, then rebinds all rows so only the playing row
 * shows the pause icon. setItems swaps the list without notifying, so the caller must refresh the
 * view afterwards.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;
import com.bl.twd.net.listener.MusicCallback;
import com.bl.twd.network.bean.BgMusics;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter {

    List<BgMusics.ItemsBean.ItemBean> items = new ArrayList<>();
    Context context;
    MusicCallback musicCallback;
    /**
     * -1 means no row is playing; any other value is an adapter position.
     */
    int playingPosition = -1;

    public MusicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list passed to setItems counts as empty.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<BgMusics.ItemsBean.ItemBean> items) {
        // Keeps the caller's list reference and sends no notify; call notifyDataSetChanged for the
        // new items to appear.
        this.items = items;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
        musicViewHolder.nameView.setText(items.get(position).getName());
        // The value from getSize is followed by "M", so 3 is shown as "3M".
        musicViewHolder.descView.setText(items.get(position).getSize() + "M");
        // Overlays are reset to GONE on every bind because holders are recycled between positions.
        musicViewHolder.playView.setVisibility(View.GONE);
        musicViewHolder.maskView.setVisibility(View.GONE);
        if (playingPosition ==position){
            musicViewHolder.headView.setImageResource(R.mipmap.icon_pause);
        }else {
            musicViewHolder.headView.setImageResource(R.mipmap.icon_play);
        }
        musicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. If row 2 is playing, tapping row 4
                // switches to 4, and tapping 4 again sets -1. Rebinding every row also resets the
                // icon of the row that was playing before.
                playingPosition = playingPosition ==position?-1:position;
                notifyDataSetChanged();
            }
        });
        musicViewHolder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.item_dubbing_list, null);
        return new MusicViewHolder(view);
    }

    public void setMusicCallback(MusicCallback musicCallback) {
        this.musicCallback = musicCallback;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        CircleImageView headView;
        CircleImageView maskView;
        TextView nameView;
        TextView descView;
        TextView useView;
        ImageView playView;
        RelativeLayout headLayout;

        public MusicViewHolder(@NonNull View view) {
            super(view);
            headView = view.findViewById(R.id.m_head_iv);
            maskView = view.findViewById(R.id.m_mask_iv);
            nameView = view.findViewById(R.id.tv_name);
            descView = view.findViewById(R.id.tv_desc);
            useView = view.findViewById(R.id.tv_use);
            playView = view.findViewById(R.id.m_play_iv);
            headLayout = view.findViewById(R.id.m_head_rl);
        }
    }
}
