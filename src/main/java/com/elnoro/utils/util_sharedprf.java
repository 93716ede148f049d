/*
 * Wraps the app's default SharedPreferences with typed getters and setters that catch failures.
 * Getters fall back to the caller's default, and setters commit synchronously and drop any
 * exception.
 */
package com.elnoro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class util_sharedprf
{
    public static String GetSharedPreferences(Context c, String sKey,
                                              String sDefault)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        String sResult;

        try
        {
            // A key stored as a non-string makes getString throw, so the default comes back
            // instead.
            sResult = prefs.getString(sKey, sDefault);
        }
        catch (Exception e)
        {
            sResult = sDefault;
        }
        return sResult;
    }

    public static void SetSharedPreferences(Context c, String sKey,
                                            String sValue)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        try
        {
            // commit writes before returning, but its boolean result is ignored and any exception
            // here is swallowed, so the caller cannot tell a failed write.
            prefs.edit().putString(sKey, sValue).commit();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A key stored with another type makes getInt throw; the catch turns that into iDefault.
     */
    public static int GetIntSharedPreferences(Context c, String sKey,
                                              int iDefault)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        int iResult;

        try
        {
            iResult = prefs.getInt(sKey, iDefault);
        }
        catch (Exception e)
        {
            iResult = iDefault;
        }
        return iResult;
    }

    public static void SetIntSharedPreferences(Context c, String sKey,
                                               int iValue)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        try
        {
            // Same synchronous commit as the string setter; nothing reports a failed write.
            prefs.edit().putInt(sKey, iValue).commit();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A null bValue is unboxed for putBoolean and throws; the catch drops that write without
     * notice.
     */
    public static void SetBooleanSharedPreferences(Context c, String sKey,
                                                   Boolean bValue)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);

        try
        {
            prefs.edit().putBoolean(sKey, bValue).commit();
        }
        catch (Exception e)
        {
        }
    }

    public static Boolean GetBooleanSharedPreferences(Context c, String sKey,
                                                      Boolean bDefault)
    {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        Boolean bResult;

        try
        {
            // A null bDefault is unboxed before getBoolean runs and throws even when the key
            // exists, so the catch returns null; a key stored with another type also yields
            // bDefault.
            bResult = prefs.getBoolean(sKey, bDefault);
        }
        catch (Exception e)
        {
            bResult = bDefault;
        }
        return bResult;
    }
}
