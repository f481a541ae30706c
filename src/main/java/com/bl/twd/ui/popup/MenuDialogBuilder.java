/*
 * Assembles a PopupDialog around a menu view and shows it next to an anchor view. The Builder
 * creates the popup in its constructor, so the animation style, gravity and click listeners should
 * be set before showAsDropDown or showAt, which only position and show the already built popup and
 * return it for later dismissal.
 */
package com.bl.twd.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.utils.Utils;

/**
 * Builds the long-press menu of a chat or record row. The menu is a given layout, or without one
 * the standard entries 复制 / 收藏 / 删除 / 清空 (copy_tv, collect_tv, del_tv, del_all_tv). Each
 * click listener is handed the popup so it can close it.
 */
public class MenuDialogBuilder {

    public static class Builder {

        private final Context context;
        private final View contentView;
        private final PopupDialog popup;
        /**
         * Defaults to BOTTOM, so the menu opens below the anchor unless TOP is chosen.
         */
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
            this.contentView = createDefaultMenu(context);
            this.popup = new PopupDialog(contentView);
        }

        public Builder(Activity activity, int layoutId) {
            this.context = activity;
            this.contentView = LayoutInflater.from(activity).inflate(layoutId, null);
            this.popup = new PopupDialog(contentView);
        }

        public Builder setAnimStyle(int animStyle) {
            popup.setAnimationStyle(animStyle);
            return this;
        }

        /**
         * Gravity.TOP shows the menu above the anchor; anything else below it.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Looks the id up in the current menu view; an id the view lacks, such as one missing from
         * a custom layout, is skipped without error, and a null listener leaves the entry doing
         * nothing.
         */
        public Builder setOnClickListener(int id, final PopupDialog.OnClickListener listener) {
            View view = contentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(popup, v);
                        }
                    }
                });
            }
            return this;
        }

        public Builder setOnClick(int id, PopupDialog.OnClickListener listener) {
            return setOnClickListener(id, listener);
        }

        public PopupDialog showAsDropDown(View anchor) {
            if (gravity == Gravity.TOP) {
                // The content has not been laid out yet, so it is measured unconstrained first;
                // without this getMeasuredHeight would be 0 and the menu would cover the anchor.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Shifting up by anchor height plus menu height moves the popup from below the
                // anchor to just above it: a 100 px anchor and a 60 px menu give a yoff of -160,
                // so the menu's bottom meets the anchor's top.
                popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + contentView.getMeasuredHeight()));
            } else {
                popup.showAsDropDown(anchor);
            }
            return popup;
        }

        public PopupDialog showAt(View anchor) {
            return showAsDropDown(anchor);
        }

        private static View createDefaultMenu(Context context) {
            LinearLayout menu = new LinearLayout(context);
            menu.setOrientation(LinearLayout.HORIZONTAL);
            menu.setBackgroundColor(Color.parseColor("#CC000000"));
            addEntry(context, menu, R.id.copy_tv, "复制");
            addEntry(context, menu, R.id.collect_tv, "收藏");
            addEntry(context, menu, R.id.del_tv, "删除");
            addEntry(context, menu, R.id.del_all_tv, "清空");
            return menu;
        }

        private static void addEntry(Context context, LinearLayout menu, int id, String text) {
            TextView entry = new TextView(context);
            entry.setId(id);
            entry.setText(text);
            entry.setTextColor(Color.WHITE);
            // 12 dp of horizontal padding and half that vertically, converted to pixels for the
            // current screen.
            int pad = Utils.dip2px(context, 12);
            entry.setPadding(pad, pad / 2, pad, pad / 2);
            menu.addView(entry);
        }
    }
}
