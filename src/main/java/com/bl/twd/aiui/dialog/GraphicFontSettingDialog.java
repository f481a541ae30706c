/*
 * Builds a bottom-anchored settings dialog in which a grid of titles switches between four
 * sections: a color grid, a font grid, three spacing sliders and three margin sliders. The
 * constructor inflates the layout, loads the saved slider values from SPUtils, shows them on the
 * seek bars and labels, then wires the adapters and the seek-bar listeners. Each choice goes to an
 * optional OnFontSettingListener. Slider labels update while dragging, but the listener call and
 * the SPUtils write happen only when a drag ends and a listener is set. Because every callback
 * reads the listener at event time, setListener may be called after construction.
 */
package com.bl.twd.aiui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.ColorAdapter;
import com.bl.twd.aiui.adapter.recyclerview.FontListAdapter2;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter4;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class GraphicFontSettingDialog {

    /**
     * Receives the user's choices. Color taps arrive through onTitleSelected with the tapped color
     * item's title, and each margin change reports all three margins together.
     */
    public interface OnFontSettingListener {
        void onTitleSelected(String title);
        void onColorSelected(int position);
        void onTextBeanSelected(TextBean textBean);
        void onFontSizeChanged(int fontSize);
        void onFontIntervalChanged(int fontInterval);
        void onLineIntervalChanged(int lineInterval);
        void onMarginChanged(int top, int left, int right);
    }

    public static final class Builder extends CommonDialog.CommonDialogBuilder<Builder> {

        /**
         * Package-private so updateSectionVisibility can mark the tapped tab and read its TextBean
         * id.
         */
        TextSelectAdapter4 titleAdapter;
        private final RecyclerView titleRv;
        private final RecyclerView colorRv;
        private final RecyclerView fontRv;
        private final ImageView closeView;
        /**
         * Every callback checks this for null. Until setListener is called, slider releases
         * neither notify nor persist anything.
         */
        @Nullable
        private OnFontSettingListener listener;

        // 排列布局
        private final LinearLayout permutationLayout;
        private final SeekBar fontSizeSeekBar;
        private final TextView fontSizeText;
        private final SeekBar fontIntervalSeekBar;
        private final TextView fontIntervalText;
        private final SeekBar lineIntervalSeekBar;
        private final TextView lineIntervalText;
        /**
         * These start at 10, then the constructor overwrites them from SPUtils using the same
         * default of 10.
         */
        private int fontSize = 10;
        private int fontInterval = 10;
        private int lineInterval = 10;

        // 边框设置控件
        private final LinearLayout marginLayout;
        private final SeekBar topMarginSeekBar;
        private final TextView topMarginText;
        private final SeekBar leftMarginSeekBar;
        private final TextView leftMarginText;
        private final SeekBar rightMarginSeekBar;
        private final TextView rightMarginText;
        /**
         * Cached so any single margin slider can report the current values of all three. A field
         * changes only when its slider's drag ends while a listener is set.
         */
        private int topMargin = 10;
        private int leftMargin = 10;
        private int rightMargin = 10;

        @SuppressLint("SetTextI18n")
        public Builder(Context context) {
            super(context);
            // The content view must be set before any findViewById call below, or those lookups
            // have no views to find.
            setContentView(R.layout.dialog_graphic_picture_font_setting);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            titleRv = findViewById(R.id.title_rv);
            colorRv = findViewById(R.id.color_rv);
            fontRv = findViewById(R.id.font_rv);

            permutationLayout = findViewById(R.id.permutation_ll);
            marginLayout = findViewById(R.id.margin_ll);

            fontSizeSeekBar = findViewById(R.id.font_size_sb);
            fontSizeText = findViewById(R.id.font_size_tv);
            // Reads the saved value, falling back to 10 when the key "FontSize" has never been
            // written.
            fontSize = SPUtils.get("FontSize", 10);

            fontIntervalSeekBar = findViewById(R.id.font_interval_sb);
            fontIntervalText = findViewById(R.id.font_interval_tv);
            fontInterval = SPUtils.get("FontInterval", 10);

            lineIntervalSeekBar = findViewById(R.id.line_interval_sb);
            lineIntervalText = findViewById(R.id.line_interval_tv);
            lineInterval = SPUtils.get("LineInterval", 10);

            // 设置字号数据
            fontSizeSeekBar.setProgress(fontSize);
            // The label is filled by hand because the change listener is attached only later in
            // the constructor, so this setProgress does not update it.
            fontSizeText.setText("" + fontSize);

            // 设置字间距数据
            fontIntervalSeekBar.setProgress(fontInterval);
            fontIntervalText.setText("" + fontInterval);

            // 设置行间距数据
            lineIntervalSeekBar.setProgress(lineInterval);
            lineIntervalText.setText("" + lineInterval);

            // 边框设置控件
            topMarginSeekBar = findViewById(R.id.top_margin_sb);
            topMarginText = findViewById(R.id.top_margin_tv);
            // Each margin is restored from its own key, and these keys match the ones written in
            // the matching onStopTrackingTouch.
            topMargin = SPUtils.get("TopMargin", 10);

            leftMarginSeekBar = findViewById(R.id.left_margin_sb);
            leftMarginText = findViewById(R.id.left_margin_tv);
            leftMargin = SPUtils.get("LeftMargin", 10);

            rightMarginSeekBar = findViewById(R.id.right_margin_sb);
            rightMarginText = findViewById(R.id.right_margin_tv);
            rightMargin = SPUtils.get("RightMargin", 10);

            // 设置边框数据
            topMarginSeekBar.setProgress(topMargin);
            topMarginText.setText("" + topMargin);

            leftMarginSeekBar.setProgress(leftMargin);
            leftMarginText.setText("" + leftMargin);

            rightMarginSeekBar.setProgress(rightMargin);
            rightMarginText.setText("" + rightMargin);

            closeView = findViewById(R.id.iv_close);

            // title
            titleAdapter = new TextSelectAdapter4(context);
            // Each option's TextBean id, from 1 to 4, decides which section
            // updateSectionVisibility shows.
            titleAdapter.setItems(DataManager.getInstance().getLayoutOptions());
            titleAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                updateSectionVisibility(recyclerView, itemView, position);
            });
            // This only highlights the first tab. The sections keep the visibility set in the
            // layout until a tab is tapped.
            titleAdapter.setSelectedPosition(0);
            titleRv.setAdapter(titleAdapter);
            // The titles are laid out in four columns.
            titleRv.setLayoutManager(new GridLayoutManager(context, 4));

            // close
            closeView.setOnClickListener(this::onCloseClick);

            // color
            ColorAdapter colorAdapter = new ColorAdapter();
            colorAdapter.setList(DataManager.getInstance().getColorPalette());
            colorAdapter.setOnItemClickListener(this::onColorItemClick);
            colorRv.setAdapter(colorAdapter);
            // Colors are laid out twelve per row.
            colorRv.setLayoutManager(new GridLayoutManager(context, 12));

            // font
            FontListAdapter2 fontAdapter = new FontListAdapter2();
            fontAdapter.setList(DataManager.getInstance().createEmptyList());
            fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                    // The item is highlighted first, then the selected TextBean is passed on. Taps
                    // still highlight when no listener is set.
                    fontAdapter.setSelectedIndex(position);
                    if (listener != null) {
                        listener.onTextBeanSelected(fontAdapter.getItem(position));
                    }
                }
            });
            fontRv.setAdapter(fontAdapter);
            fontRv.setLayoutManager(new GridLayoutManager(context, 4));
            fontRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 12dp gap, converted by Utils.dip2px, above and to the left of every
                    // font cell, and none on the right or bottom.
                    int ss = Utils.dip2px(12);
                    outRect.set(ss, ss, 0, 0);
                }
            });
            // The font grid opens with the index stored in CommonSetting already highlighted.
            fontAdapter.setSelectedIndex(CommonSetting.instance().getSrtPosition());

            // 设置字号SeekBar的监听器
            fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This runs on every progress change, including each step of a drag, so the
                    // label follows the thumb.
                    fontSizeText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The listener call and the saved value happen once per release rather than on
                    // every step, and only when a listener exists.
                    if (listener != null) {
                        listener.onFontSizeChanged(seekBar.getProgress());
                        SPUtils.put("FontSize", seekBar.getProgress());
                    }
                }
            });

            // 设置字间距SeekBar的监听器
            fontIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fontIntervalText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onFontIntervalChanged(seekBar.getProgress());
                        SPUtils.put("FontInterval", seekBar.getProgress());
                    }
                }
            });

            // 设置行间距SeekBar的监听器
            lineIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    lineIntervalText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        listener.onLineIntervalChanged(seekBar.getProgress());
                        SPUtils.put("LineInterval", seekBar.getProgress());
                    }
                }
            });

            // 设置上边距SeekBar的监听器
            topMarginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    topMarginText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // The field is updated first so the callback carries the new top value.
                        // For example, dragging top to 25 while left and right are 10 reports (25,
                        // 10, 10).
                        topMargin = seekBar.getProgress();
                        listener.onMarginChanged(topMargin, leftMargin, rightMargin);
                        SPUtils.put("TopMargin", seekBar.getProgress());
                    }
                }
            });

            // 设置左边距SeekBar的监听器
            leftMarginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    leftMarginText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // Same pattern as the top margin: store the value, then report all three
                        // margins.
                        leftMargin = seekBar.getProgress();
                        listener.onMarginChanged(topMargin, leftMargin, rightMargin);
                        SPUtils.put("LeftMargin", seekBar.getProgress());
                    }
                }
            });

            // 设置右边距SeekBar的监听器
            rightMarginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rightMarginText.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (listener != null) {
                        // Same pattern: store the right margin, then report all three margins.
                        rightMargin = seekBar.getProgress();
                        listener.onMarginChanged(topMargin, leftMargin, rightMargin);
                        SPUtils.put("RightMargin", seekBar.getProgress());
                    }
                }
            });

        }

        private void onCloseClick(View v) {
            dismiss();
        }

        /**
         * The cast holds because this handler is registered only on the ColorAdapter. The tapped
         * item's title string is what the listener receives.
         */
        private void onColorItemClick(BaseQuickAdapter<?, ?> a, View v, int pos) {
            ColorAdapter adapter = (ColorAdapter) a;

            String colorStr = adapter.getItem(pos).title;

            if (listener != null)
                listener.onTitleSelected(colorStr);
        }

        /**
         * Hides all four sections, then shows the one whose id is 1 (colors), 2 (fonts), 3
         * (spacing) or 4 (margins). Any other id leaves all four hidden. INVISIBLE keeps each
         * section's space, so the dialog height does not change between tabs.
         */
        private void updateSectionVisibility(RecyclerView recyclerView, View view, int position) {
            titleAdapter.setSelectedPosition(position);
            TextBean titleBean = titleAdapter.getItem(position);
            colorRv.setVisibility(View.INVISIBLE);
            fontRv.setVisibility(View.INVISIBLE);
            permutationLayout.setVisibility(View.INVISIBLE);
            marginLayout.setVisibility(View.INVISIBLE);
            int titleId = titleBean.id;
            if (titleId == 1) {
                colorRv.setVisibility(View.VISIBLE);
            }
            else if (titleId == 2) {
                fontRv.setVisibility(View.VISIBLE);
            }
            else if (titleId == 3) {
                permutationLayout.setVisibility(View.VISIBLE);
            }
            else if (titleId == 4) {
                marginLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the builder so calls can be chained. Replacing the listener affects only events
         * that come after.
         */
        public Builder setListener(OnFontSettingListener listener) {
            this.listener = listener;
            return this;
        }

    }
}
