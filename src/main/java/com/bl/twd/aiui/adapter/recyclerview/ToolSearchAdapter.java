/*
 * Shows tools with a title, text and an icon looked up by resource name, and narrows them by
 * keyword. setItems also appends every incoming tool to allTools. filter empties the displayed
 * list, refills it from allTools with the tools whose titles contain the keyword, ignoring case,
 * and then rebinds everything. Filtering therefore depends on the list returned by getItems()
 * being mutable.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ToolSearchAdapter extends BaseListAdapter<ToolsBean> {
    private int layoutId = -1;

    public ToolSearchAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public ToolSearchAdapter(@NonNull Context context) {
        super(context);
        this.layoutId = R.layout.item_private_sort;
    }

    @NonNull
    @Override
    public ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolViewHolder();
    }

    /**
     * Master list for filter; each setItems call appends to it rather than replacing it.
     */
    List<ToolsBean> allTools = new ArrayList<>();
    @Override
    public void setItems(@Nullable List<ToolsBean> list) {
        super.setItems(list);
        allTools.addAll(list);
    }

    public void filter(String keyworld){
        // Backslashes are removed from a non-empty keyword, so "a\b" becomes "ab". String.valueOf
        // turns a null keyword into the text "null", and an empty keyword matches every title.
        if (!StringUtil.isEmpty(keyworld)){
            keyworld = keyworld.replaceAll("\\\\","");
        }
        getItems().clear();
        // the keyword is matched literally, ignoring case
        Pattern p = Pattern.compile("(?i)" + Pattern.quote(String.valueOf(keyworld)));
        for (int i = 0; i < allTools.size(); i++) {
            ToolsBean tool = allTools.get(i);
            // find() matches anywhere in the title, so "pdf" matches "Merge PDF".
            boolean isMatch = p.matcher(tool.title).find();
            if (isMatch) {
                getItems().add(allTools.get(i));
            }
        }
        notifyDataSetChanged();
    }

    private final class ToolViewHolder extends ClickViewHolder {
        private final TextView titleView = findViewById(R.id.title_tv);
        private final TextView textView = findViewById(R.id.text_tv);
        private final ImageView iconView = findViewById(R.id.head_iv);

        @Override
        public void bindView(final int position) {
            TextBean item = getItem(position);
            titleView.setText(item.title);

            textView.setText(item.text);

            // getIdentifier returns 0 when no mipmap named imgIdKey exists in the app package;
            // setImageResource(0) then leaves the icon with no image.
            int resourceId = getResources().getIdentifier(item.imgIdKey, "mipmap", getContext().getPackageName());
            iconView.setImageResource(resourceId);
        }

        private ToolViewHolder() {
            super(layoutId);
        }
    }
}
