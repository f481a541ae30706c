/*
 * Shows a table row's custom number in the row's counter and stores the field's text in the
 * activity, under the row's key or at its prompt index.
 */
package com.bl.twd.aiui.activity.tools;

import com.bl.twd.widget.ChineseNumberEditText;

class NumberChangeListener implements ChineseNumberEditText.OnEditListener {
    private final TableItemClickListener tableListener;

    NumberChangeListener(TableItemClickListener listener) {
        this.tableListener = listener;
    }

    @Override
    public void onEdit(int number) {
        tableListener.sizeTv.setText(number + "/" + tableListener.info.limit);
        // Unlike option taps in TableItemClickListener, this write happens whatever isvaild holds.
        if (tableListener.info.key != null){
            tableListener.activity.conditionsMap.put(tableListener.info.key,tableListener.numberEt.getText().toString());
        }else
            tableListener.activity.inputValues.set(tableListener.info.promptIndex, tableListener.numberEt.getText().toString());
    }
}
