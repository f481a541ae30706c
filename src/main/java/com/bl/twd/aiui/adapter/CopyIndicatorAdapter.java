/*
 * Builds the tab titles for a MagicIndicator navigator: each title inflates a custom layout, shows
 * the entry of the inherited titles list at its index, and moves the ViewPager to that index when
 * tapped. The title views draw the selection themselves, swapping background and bold weight in
 * the selection callbacks, because no separate indicator is supplied.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class CopyIndicatorAdapter extends TitleNavigatorAdapter {
    @Override
    public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
        CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
        pagerTitleView.setContentView(R.layout.layout_extract_copy_indicator);
        final TextView textView = pagerTitleView.findViewById(R.id.indicator_text);
        final ConstraintLayout indicatorCl = pagerTitleView.findViewById(R.id.indicator_cl);


        // Both callbacks rebuild a SpannableString from the plain text, so the style span from the
        // previous state is dropped rather than stacked. They read whatever text the view holds at
        // that moment, which is the title set at the end of this method.
        pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            // 未选中样式
            @Override
            public void onDeselected(int index, int totalCount) {
                indicatorCl.setBackgroundResource(R.drawable.rect_23242b_r7);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setTextSize(16);
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                textView.setText(spannableString);
            }

            // 选中样式
            @Override
            public void onSelected(int index, int totalCount) {
                // Colour and size are the same in both states. Only the gradient background and
                // the bold weight tell a selected title from an unselected one.
                indicatorCl.setBackgroundResource(R.drawable.gradient_ff6953_ff9459_r7);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setTextSize(16);
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                textView.setText(spannableString);
            }

            @Override
            public void onLeave(int i, int i1, float v, boolean b) {

            }

            @Override
            public void onEnter(int i, int i1, float v, boolean b) {

            }
        });
        // The click only changes the pager page. Any restyling comes from the callbacks above, not
        // from this handler.
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(index);
            }
        });
        textView.setText(titles.get(index));
        return pagerTitleView;
    }

    /**
     * Returning null leaves the navigator with no indicator view, so the title backgrounds are the
     * only mark of the current tab.
     */
    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

}
