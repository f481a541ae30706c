/*
 * List adapter for SortInfo rows with in-place text filtering and a collected marker on each row.
 * setItems keeps a full copy in allItems, and filter rebuilds the list from getItems() out of that
 * copy, so each filter starts from every item rather than from the previous result. Each bound row
 * looks itself up in the collection saved under the COLLECT_DATA preference and takes one of six
 * backgrounds by position.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.R;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SortAdapter  extends BaseListAdapter<SortInfo>{

    /**
     * Full, unfiltered data; only setItems writes it and filter reads it.
     */
    List<SortInfo> allItems = new ArrayList<>();


    public SortAdapter(@NonNull Context context) {
        super(context);
    }

    public void filter(String s) {
        if(!StringUtil.isEmpty(s)){
            // Backslashes are stripped from the query, so typing a\b searches for ab.
            s=s.replaceAll("\\\\","");
        }
        // The list from getItems() is emptied first, so matches are re-added in allItems order.
        getItems().clear();
        // 按标题不区分大小写过滤，输入按普通文本匹配
        Pattern p = Pattern.compile("(?i)"+Pattern.quote(String.valueOf(s)));

        // find() matches anywhere in the title: query ab keeps titles Abc and xAB, and an empty
        // query matches every title, restoring the full list.
        for (int i=0;i< allItems.size();i++){
            Matcher m = p.matcher(allItems.get(i).title);
            if(m.find()){
                getItems().add(allItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setItems(@Nullable List<SortInfo> items) {
        super.setItems(items);
        // allItems is its own list, so clearing getItems() in filter does not empty it. Null input
        // leaves it empty.
        allItems.clear();
        if(items!=null)
            allItems.addAll(items);
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortViewHolder(R.layout.adapter_sort2);
    }

    private class SortViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder{
        ImageView				collectIcon;
        TextView				sortTitle;
        TextView				tipText;
        ConstraintLayout				itemLayout;

        public SortViewHolder(int layoutId) {
            super(layoutId);
            collectIcon = findViewById(R.id.collect_iv);
            sortTitle = findViewById(R.id.m_sort_tv);
            tipText = findViewById(R.id.m_tip_tv);
            itemLayout = findViewById(R.id.item_cl);
        }

        @Override
        public void bindView(int position) {
            SortInfo item = getItem(position);

            boolean bCollect = false;
            // The saved collection is read and parsed from JSON on every bind, with an empty JSON
            // array when nothing is stored; contains relies on SortInfo's equals.
            String sCollect = SPUtils.get("COLLECT_DATA", "[]");
            List<SortInfo> data = GsonUtils.jsonToList(sCollect,SortInfo.class);
            bCollect =  data.contains(item);
            if(bCollect){
                collectIcon.setImageResource(R.mipmap.ic_collect_checked);
            }else{
                collectIcon.setImageResource(R.mipmap.ic_collect_unchecked);
            }

            sortTitle.setText(item.title);
            tipText.setText(item.content);
            // Backgrounds cycle every six rows: position 0 uses item_1, position 7 leaves
            // remainder 1 and uses item_2, position 11 uses item_6.
            switch (position%6){
                case 1:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_2);
                    break;
                case 2:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_3);
                    break;

                case 3:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_4);
                    break;
                case 4:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_5);
                    break;

                case 5:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_6);
                    break;

                case 0:
                    itemLayout.setBackgroundResource(R.mipmap.bg_creater_item_1);
                    break;
            }
        }
    }
}
