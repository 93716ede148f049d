/*
 * Checks three side screens built on their own. The share screen picks the picture for the saved
 * level and sends it as an image file through a chooser. The rank screen opens the store link and
 * resets its counter when the first choice is checked, shows a thanks toast when none is, and
 * closes on Later. The language screen saves its spinner choice under two preferences, closes
 * after its confirm dialog, and the next screen built comes up in that language.
 */
package com.elnoro.worldcuptrivia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elnoro.classes.LanActivity;
import com.elnoro.classes.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class OtherScreensTest extends AppTest
{
    @Test
    public void shareSendsTheLevelPicture()
    {
        setInt(R.string.PRF_LEVEL, 3);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView img = a.findViewById(R.id.id_share_image_share);
        // Level 3 selects the picture level_share2.
        assertEquals(R.drawable.level_share2, shadowOf(img.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.id_share_btn_share).performClick();
        // The started intent is a chooser; the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The stream's URI path names a file that must have been written with content.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.length() > 0);
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void rankOpensTheStoreOrThanks()
    {
        setInt(R.string.PRF_RANK_COUNT, 9);
        RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.radio0)).setChecked(true);
        a.findViewById(R.id.Rank).performClick();
        // With the first radio button checked, Rank opens the store page and resets the counter
        // from 9 to 0.
        assertEquals(a.getString(R.string.google_play_rank_path), shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(0, getInt(R.string.PRF_RANK_COUNT));

        // A fresh screen has no radio button checked, so Rank shows the thanks toast instead.
        a = Robolectric.buildActivity(RankActivity.class).setup().get();
        a.findViewById(R.id.Rank).performClick();
        assertEquals(a.getString(R.string.RANK_THANKS), ShadowToast.getTextOfLatestToast());
        a = Robolectric.buildActivity(RankActivity.class).setup().get();
        a.findViewById(R.id.Later).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageChoiceIsSavedAndAppliedOnTheNextScreen()
    {
        LanActivity a = Robolectric.buildActivity(LanActivity.class).setup().get();
        Spinner sp = a.findViewById(R.id.id_st_lan_sp);
        // Eleven languages are offered; choosing entry 7 saves 7 under both preferences.
        assertEquals(11, sp.getCount());
        sp.setSelection(7);
        idle();
        assertEquals(7, getInt(R.string.PRF_ST_LAN));
        assertEquals(7, getInt(R.string.PRF_ST_LAN_NEW));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());

        OkActivity ok = Robolectric.buildActivity(OkActivity.class).setup().get();
        // A screen created after the choice uses entry 7's language, French.
        assertEquals("fr", ok.getResources().getConfiguration().locale.getLanguage());
    }
}
