/*
 * Applies the stored language choice to the app's resources. SetCurrentLanguage turns the
 * preference number into a language code, and SetLanguage writes that code into the resource
 * configuration. GetLanguage maps the device default back to a zero-based index.
 */
package com.elnoro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elnoro.worldcuptrivia.R;

import java.util.Locale;

public class util_Language
{
    // ###############_______CONSTANT VARIABLES_______##############
    public static final String LAN_HEBREW   = "iw";
    public static final String LAN_ENGLISH  = "en";
    public static final String LAN_Arabic   = "ar";
    public static final String LAN_Russian  = "ru";
    public static final String LAN_SPAIN    = "es";
    public static final String LAN_PORTUGAL = "pt";
    public static final String LAN_FRANCE   = "fr";
    public static final String LAN_ITALY    = "it";
    public static final String LAN_GERMAN   = "de";
    public static final String LAN_JAPAN    = "ja";
    public static final String LAN_CHINA    = "zh";
    public static final String LAN_INDO     = "in";

    public static void SetCurrentLanguage(Context c)
    {
        // A missing or unreadable preference yields 0, which leaves the current locale untouched.
        int iVal = util_sharedprf.GetIntSharedPreferences(c,
                c.getResources().getString(R.string.PRF_ST_LAN), 0);
        if (iVal != 0)
        {
            // Stored values 1 to 10 select the codes below; any other nonzero value applies the
            // full string form of the device's default locale.
            if (iVal == 1)
                SetLanguage(c, LAN_ENGLISH);
            else if (iVal == 2)
                SetLanguage(c, LAN_HEBREW);
            else if (iVal == 3)
                SetLanguage(c, LAN_Arabic);
            else if (iVal == 4)
                SetLanguage(c, LAN_Russian);
            else if (iVal == 5)
                SetLanguage(c, LAN_SPAIN);
            else if (iVal == 6)
                SetLanguage(c, LAN_PORTUGAL);
            else if (iVal == 7)
                SetLanguage(c, LAN_FRANCE);
            else if (iVal == 8)
                SetLanguage(c, LAN_ITALY);
            else if (iVal == 9)
                SetLanguage(c, LAN_GERMAN);
            else if (iVal == 10)
                SetLanguage(c, LAN_JAPAN);
            else
                SetLanguage(c, Locale.getDefault().toString());
        }
    }

    /**
     * Changes the locale of the given context's resources in place, so strings loaded from them
     * afterwards follow language_code.
     */
    public static void SetLanguage(Context c, String language_code)
    {
        Resources res = c.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(language_code);
        res.updateConfiguration(conf, dm);
    }

    /**
     * This numbering is one less than the stored preference: Hebrew is 2 in the preference and 1
     * here. Languages outside the list also give 0, the same as English.
     */
    public static int GetLanguage()
    {
        int i = 0;
        String s = Locale.getDefault().getLanguage();

        if (s.equals(LAN_ENGLISH))
            i = 0;
        else if (s.equals(LAN_HEBREW))
            i = 1;
        else if (s.equals(LAN_Arabic))
            i = 2;
        else if (s.equals(LAN_Russian))
            i = 3;
        else if (s.equals(LAN_SPAIN))
            i = 4;
        else if (s.equals(LAN_PORTUGAL))
            i = 5;
        else if (s.equals(LAN_FRANCE))
            i = 6;
        else if (s.equals(LAN_ITALY))
            i = 7;
        else if (s.equals(LAN_GERMAN))
            i = 8;
        else if (s.equals(LAN_JAPAN))
            i = 9;

        return i;
    }
}
