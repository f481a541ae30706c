/*
 * Handles taps on a table row's option grid by marking the tapped option as selected. For the
 * "自定义" option it shows the custom number area; for any other option it stores the text in the
 * activity's condition map or input list. NumberChangeListener reads these fields to write the
 * custom number into the same slot.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.aiui.adapter.TableAdapter;
import com.bl.twd.network.bean.CreaterInfo;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.widget.ChineseNumberEditText;

class TableItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialCreateActivity activity;
    final TableAdapter adapter;
    final CreaterInfo info;
    final ConstraintLayout customLayout;
    final ChineseNumberEditText numberEt;
    final TextView sizeTv;

    TableItemClickListener(SpecialCreateActivity activity, TableAdapter adapter, CreaterInfo info, ConstraintLayout customLayout, ChineseNumberEditText numberEt, TextView sizeTv) {
        this.activity = activity;
        this.adapter = adapter;
        this.info = info;
        this.customLayout = customLayout;
        this.numberEt = numberEt;
        this.sizeTv = sizeTv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws the grid only when the selection actually moves, so repeated taps on the same
        // cell skip the refresh.
        if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
        String content = info.infos[position];
        if ("自定义".equals(content)) {
            customLayout.setVisibility(View.VISIBLE);
            // Choosing the custom option stores nothing yet. The slot keeps its previous value
            // until the number field reports an edit.
            numberEt.setOnEditListener(new NumberChangeListener(this));
        } else {
            customLayout.setVisibility(View.GONE);
            // Only rows with an empty isvaild store option taps.
            if (StringUtil.isEmpty(info.isvaild)) {
                if (info.key != null){
                    activity.conditionsMap.put(info.key,content);
                }else
                    activity.inputValues.set(info.promptIndex, content);
            }
        }
    }
}
