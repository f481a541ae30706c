/* Stand-in for MediaPicker by dmcBig (com.dmcbig.mediapicker, not served by any registry here): the
 * picker screen. It does not browse the device's media; it lists the files handed to it in the intent
 * extra PickerConfig.DEFAULT_SELECTED_LIST (an ArrayList of Media, or of file paths), each with a check box,
 * at most max_select_count of them checked. The done button returns the checked files as the real
 * picker's result: result code PickerConfig.RESULT_CODE with an ArrayList<Media> in
 * PickerConfig.EXTRA_RESULT. Back returns RESULT_CANCELED. */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends Activity {

    private final ArrayList<Media> mMedias = new ArrayList<>();
    private ListView mListView;
    private Button mDoneButton;
    private int mMaxSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent argsIntent = getIntent();
        // The SELECT_MODE extra is never read here, so the image, video or mixed mode has no
        // effect. The real picker uses that mode to choose which media types it loads.
        mMaxSelectCount = argsIntent.getIntExtra(PickerConfig.MAX_SELECT_COUNT, PickerConfig.DEFAULT_SELECTED_MAX_COUNT);
        long maxSelectSize = argsIntent.getLongExtra(PickerConfig.MAX_SELECT_SIZE, PickerConfig.DEFAULT_SELECTED_MAX_SIZE);
        readDefaultList(argsIntent.getExtras());

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("没有文件");
        empty.setPadding(pad, pad, pad, pad);

        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (Media media : mMedias) {
            names.add(media.name + "\n" + media.path);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setEmptyView(empty);
        int checked = 0;
        for (int i = 0; i < mMedias.size() && checked < mMaxSelectCount; i++) {
            if (mMedias.get(i).size <= maxSelectSize) {
                mListView.setItemChecked(i, true);
                checked++;
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item checks only the count limit, so a file larger than
                // max_select_size can still be checked. The size limit applies only to the initial
                // checks above, whereas the real picker also refuses files that are too large when
                // the user taps them.
                if (mListView.isItemChecked(position) && getCheckedCount() > mMaxSelectCount) {
                    // 超过最大选择数量，取消这一项
                    mListView.setItemChecked(position, false);
                }
                updateDoneButton();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(getCheckedMedias());
            }
        });
        root.addView(mDoneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDoneButton();
    }

    private void readDefaultList(Bundle extras) {
        if (extras == null) {
            return;
        }
        Object list = extras.get(PickerConfig.DEFAULT_SELECTED_LIST);
        if (!(list instanceof List)) {
            return;
        }
        for (Object item : (List<?>) list) {
            if (item instanceof Media) {
                mMedias.add((Media) item);
            } else if (item instanceof String) {
                mMedias.add(new Media((String) item));
            }
        }
    }

    private int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < mMedias.size(); i++) {
            if (mListView.isItemChecked(i)) {
                count++;
            }
        }
        return count;
    }

    private ArrayList<Media> getCheckedMedias() {
        ArrayList<Media> selects = new ArrayList<>();
        for (int i = 0; i < mMedias.size(); i++) {
            if (mListView.isItemChecked(i)) {
                selects.add(mMedias.get(i));
            }
        }
        return selects;
    }

    private void updateDoneButton() {
        int count = getCheckedCount();
        mDoneButton.setText("完成(" + count + "/" + mMaxSelectCount + ")");
        mDoneButton.setEnabled(count > 0);
    }

    public void done(ArrayList<Media> selects) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selects);
        setResult(PickerConfig.RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
