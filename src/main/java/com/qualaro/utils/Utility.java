package com.qualaro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.apptuse.app06423105.R;

import java.util.Locale;

public class Utility {

    public static String formatPrice(float amount) {
        return formatPrice(amount, true);
    }

    /**
     * Two decimals, led by the currency sign only when withCurrency is set.
     */
    public static String formatPrice(float amount, boolean withCurrency) {
        return String.format(Locale.US, withCurrency ? "$%.2f" : "%.2f", amount);
    }

    public static int dpToPx(int dp) {
        return CommonUtils.dpToPx(dp);
    }

    /**
     * A transparent placeholder when transparent is set, else the grey placeholder image.
     */
    public static Drawable getPlaceholderDrawable(Context context, boolean transparent) {
        return context.getResources().getDrawable(transparent ? R.color.p_transparent : R.drawable.image_placeholder);
    }

    public static Drawable getErrorDrawable() {
        Resources resources = MyApplication.getInstance().getResources();
        return resources.getDrawable(R.drawable.image_error);
    }
}
