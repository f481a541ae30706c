/*
 * Binds the dialog_use_coupon layout, whose root is a LinearLayout, to thirteen typed view fields,
 * including a GradientView and a CountdownView. Both inflate overloads finish in bind. bind
 * resolves the ids one after another and aborts at the first absent id with a NullPointerException
 * that names it; otherwise it hands all views to the private constructor. The binding holds only
 * these final references and does no further work.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.iwgang.countdownview.CountdownView;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

public final class DialogUseCouponBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout so getRoot can return that type; a different root
     * element type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView bgCouponPrice;

    @NonNull
    public final LinearLayout couponTimeLayout;

    @NonNull
    public final TextView descTv;

    /**
     * Typed as GradientView, so the view with id m_buy_tv in the layout must be that class or the
     * cast in bind fails.
     */
    @NonNull
    public final GradientView mBuyTv;

    @NonNull
    public final TextView mCloseTv;

    /**
     * Typed as CountdownView although its name ends in Tv; the cast in bind fails if the layout
     * uses another class for m_coupon_time_tv.
     */
    @NonNull
    public final CountdownView mCouponTimeTv;

    @NonNull
    public final TextView mDiscountPriceTv;

    @NonNull
    public final TextView mOldPriceTv;

    @NonNull
    public final TextView mPriceTv;

    @NonNull
    public final LinearLayout memberPriceLayout;

    @NonNull
    public final TextView priceSymbol;

    @NonNull
    public final TextView promoteText;

    @NonNull
    public final ImageView useCouponTitle;

    /**
     * Private, with parameters in the same order as the lookups in bind; it only stores the
     * references.
     */
    private DialogUseCouponBinding(@NonNull LinearLayout rootLayout,
            @NonNull ImageView bgCouponPrice, @NonNull LinearLayout couponTimeLayout,
            @NonNull TextView descTv, @NonNull GradientView mBuyTv, @NonNull TextView mCloseTv,
            @NonNull CountdownView mCouponTimeTv, @NonNull TextView mDiscountPriceTv,
            @NonNull TextView mOldPriceTv, @NonNull TextView mPriceTv,
            @NonNull LinearLayout memberPriceLayout, @NonNull TextView priceSymbol,
            @NonNull TextView promoteText, @NonNull ImageView useCouponTitle) {
        this.rootLayout = rootLayout;
        this.bgCouponPrice = bgCouponPrice;
        this.couponTimeLayout = couponTimeLayout;
        this.descTv = descTv;
        this.mBuyTv = mBuyTv;
        this.mCloseTv = mCloseTv;
        this.mCouponTimeTv = mCouponTimeTv;
        this.mDiscountPriceTv = mDiscountPriceTv;
        this.mOldPriceTv = mOldPriceTv;
        this.mPriceTv = mPriceTv;
        this.memberPriceLayout = memberPriceLayout;
        this.priceSymbol = priceSymbol;
        this.promoteText = promoteText;
        this.useCouponTitle = useCouponTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DialogUseCouponBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ width and height from the XML are not
        // applied until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUseCouponBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; the addView on the next lines attaches the root,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_use_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUseCouponBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Ids are checked in alphabetical order of their names, and that order decides which
            // one is reported when several are absent.
            id = R.id.bg_coupon_price;
            ImageView bgCouponPrice = (ImageView) rootView.findViewById(id);
            if (bgCouponPrice == null) {
                break missingId;
            }

            id = R.id.coupon_time_layout;
            LinearLayout couponTimeLayout = (LinearLayout) rootView.findViewById(id);
            if (couponTimeLayout == null) {
                break missingId;
            }

            id = R.id.desc_tv;
            TextView descTv = (TextView) rootView.findViewById(id);
            if (descTv == null) {
                break missingId;
            }

            id = R.id.m_buy_tv;
            GradientView mBuyTv = (GradientView) rootView.findViewById(id);
            if (mBuyTv == null) {
                break missingId;
            }

            id = R.id.m_close_tv;
            TextView mCloseTv = (TextView) rootView.findViewById(id);
            if (mCloseTv == null) {
                break missingId;
            }

            // findViewById searches the subtree depth-first, starting with the root itself, so a
            // duplicated id binds whichever match comes first.
            id = R.id.m_coupon_time_tv;
            CountdownView mCouponTimeTv = (CountdownView) rootView.findViewById(id);
            if (mCouponTimeTv == null) {
                break missingId;
            }

            id = R.id.m_discount_price_tv;
            TextView mDiscountPriceTv = (TextView) rootView.findViewById(id);
            if (mDiscountPriceTv == null) {
                break missingId;
            }

            id = R.id.m_old_price_tv;
            TextView mOldPriceTv = (TextView) rootView.findViewById(id);
            if (mOldPriceTv == null) {
                break missingId;
            }

            id = R.id.m_price_tv;
            TextView mPriceTv = (TextView) rootView.findViewById(id);
            if (mPriceTv == null) {
                break missingId;
            }

            id = R.id.member_price_layout;
            LinearLayout memberPriceLayout = (LinearLayout) rootView.findViewById(id);
            if (memberPriceLayout == null) {
                break missingId;
            }

            id = R.id.price_symbol;
            TextView priceSymbol = (TextView) rootView.findViewById(id);
            if (priceSymbol == null) {
                break missingId;
            }

            id = R.id.promote_text;
            TextView promoteText = (TextView) rootView.findViewById(id);
            if (promoteText == null) {
                break missingId;
            }

            id = R.id.use_coupon_title;
            ImageView useCouponTitle = (ImageView) rootView.findViewById(id);
            if (useCouponTitle == null) {
                break missingId;
            }

            // All thirteen views were found; the root cast happens only now, after every lookup.
            return new DialogUseCouponBinding((LinearLayout) rootView, bgCouponPrice,
                    couponTimeLayout, descTv, mBuyTv, mCloseTv, mCouponTimeTv, mDiscountPriceTv,
                    mOldPriceTv, mPriceTv, memberPriceLayout, priceSymbol, promoteText,
                    useCouponTitle);
        }
        // Example: if m_old_price_tv and promote_text are both absent, the break comes at
        // m_old_price_tv and the message names only that id; promote_text is reported on a later
        // run once the first is restored.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
