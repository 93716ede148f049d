package com.elnoro.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GeneralUtil
{
    /**
     * A toast that shows the image beside the text.
     */
    public static Toast makeImageToast(Context c, int imageResId, String text, int duration)
    {
        Toast toast = Toast.makeText(c, text, duration);

        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xE0263238);

        ImageView image = new ImageView(c);
        image.setImageResource(imageResId);
        layout.addView(image);

        TextView txt = new TextView(c);
        txt.setText(text);
        txt.setTextColor(0xFFFFFFFF);
        layout.addView(txt);

        toast.setView(layout);
        return toast;
    }

    /**
     * Score text for small fields: below 1000 the plain number, from 1000 a short form with the
     * given decimals and a K or M suffix, e.g. 1500 gives "1.5K" and 2345678 gives "2.3M".
     */
    public static class ValueFormat
    {
        public static String format(long value, int decimals)
        {
            if (value < 1000)
                return Long.toString(value);

            String suffix = "K";
            int scale = 3;
            if (value >= 1000000)
            {
                suffix = "M";
                scale = 6;
            }
            BigDecimal short_value = BigDecimal.valueOf(value).movePointLeft(scale)
                    .setScale(decimals, RoundingMode.DOWN);
            return short_value.toPlainString() + suffix;
        }
    }
}
