/*
 * Builds a styled CharSequence by finding each requested substring in the text and applying size,
 * colour, bold and click spans to that range. Each SpanInfo is matched against the original text
 * on its own, so overlapping fragments all receive their spans. Entries whose fragment is empty or
 * absent are skipped rather than failing. Click spans react to touches only if the TextView
 * showing the result uses a movement method such as LinkMovementMethod.
 */
package com.bl.twd.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 给文字中的若干片段设置颜色、字号、点击、粗体和下划线。
 */
public class TextColorSizeHelper {

    /**
     * text is used directly by the builder and by indexOf, so it must not be null; a null
     * spanInfos returns the text unstyled.
     */
    public static CharSequence getTextSpan(Context context, String text, List<SpanInfo> spanInfos) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (spanInfos == null) {
            return builder;
        }
        for (SpanInfo info : spanInfos) {
            if (StringUtil.isEmpty(info.subText)) {
                continue;
            }
            // Only the first occurrence is styled; styling "VIP" in "VIP and VIP" covers
            // characters 0 to 3 only.
            int start = text.indexOf(info.subText);
            if (start < 0) {
                continue;
            }
            int end = start + info.subText.length();
            // A size of 0 or less leaves the text size unchanged.
            if (info.size > 0) {
                builder.setSpan(new AbsoluteSizeSpan(info.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colour is always applied, so a SpanInfo with color 0 paints the fragment fully
            // transparent.
            builder.setSpan(new ForegroundColorSpan(info.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.isBold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (info.clickableSpan != null) {
                // Copies the fields into finals so the wrapper keeps the values present at call
                // time even if the SpanInfo changes later.
                final ClickableSpan click = info.clickableSpan;
                final int color = info.color;
                final boolean underline = info.isUnderline;
                // Wraps the caller's span so the clickable text uses the SpanInfo colour and
                // underline choice instead of the default link style; only onClick is delegated,
                // so the supplied span's own updateDrawState is not used.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        click.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(underline);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Describes one fragment to style; its public fields are read once, when getTextSpan runs.
     */
    public static class SpanInfo {
        /** 要设置样式的片段 */
        public String subText;
        /** 字号（px），0 表示不改 */
        public int size;
        /**
         * ARGB colour int, used both for the foreground span and for the click span's text colour.
         */
        public int color;
        public ClickableSpan clickableSpan;
        public boolean isBold;
        public boolean isUnderline;

        public SpanInfo(String subText, int size, int color, ClickableSpan clickableSpan, boolean isBold, boolean isUnderline) {
            this.subText = subText;
            this.size = size;
            this.color = color;
            this.clickableSpan = clickableSpan;
            this.isBold = isBold;
            this.isUnderline = isUnderline;
        }
    }
}
