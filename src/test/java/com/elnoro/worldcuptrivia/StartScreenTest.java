/*
 * Drives StartActivity, mostly through launch(), and checks what it builds from saved preferences.
 * Total points use the short K and M form with the record in brackets, the level picks a name and
 * picture, and a streak of ten answers raises the level once with bonus points. Further tests
 * cover the new-record panel on resume, the saved music switch, the rank prompt counter, games
 * sign-in with leaderboards, achievements, sync and sign-out, and the menu items and links. Each
 * call to launch() builds a new screen, which also counts as a new start.
 */
package com.elnoro.worldcuptrivia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.elnoro.classes.LanActivity;
import com.elnoro.classes.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

public class StartScreenTest extends AppTest
{
    @Test
    public void opensFromLauncherWithPointsAndLevel()
    {
        setInt(R.string.PRF_TOTAL_SCORE, 1500);
        setInt(R.string.PRF_RECORD, 500);
        StartActivity a = launch();
        // 1500 shortens to "1.5K"; the record 500 follows in brackets.
        assertEquals("1.5K points ( 500 )", text(a, R.id.id_start_points));
        assertEquals("Beginner", text(a, R.id.id_start_level_txt));
        assertEquals(R.drawable.level1, shadowOf(((ImageView) a.findViewById(R.id.id_start_level_img)).getDrawable()).getCreatedFromResId());
        // The start screen copies the database to the app's database path.
        assertTrue(context().getDatabasePath("worldcupdb.db").exists());
        // Music plays by default.
        assertTrue(((MediaPlayer) field(a, "player")).isPlaying());
    }

    @Test
    public void pointsFormatShortensThousandsAndMillions()
    {
        setInt(R.string.PRF_TOTAL_SCORE, 2345678);
        // 2345678 gives 2.3M because decimals are cut, not rounded. 999 stays whole, and a record
        // of 0 adds no brackets.
        assertEquals("2.3M points", text(launch(), R.id.id_start_points));
        setInt(R.string.PRF_TOTAL_SCORE, 999);
        assertEquals("999 points", text(launch(), R.id.id_start_points));
    }

    @Test
    public void newRecordPanelShowsAfterAGame()
    {
        // Built without the launcher intent, so the controller can pause and resume this same
        // screen.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.id_start_ly_new_record).getVisibility());
        // A record stored while the screen is open shows in the panel at the next resume, as after
        // a game.
        setInt(R.string.PRF_RECORD, 700);
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_start_ly_new_record).getVisibility());
        assertEquals("700 points", text(a, R.id.id_start_new_record_points));
        a.findViewById(R.id.id_start_close_new_record).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.id_start_ly_new_record).getVisibility());
    }

    @Test
    public void streakRaisesTheLevelWithItsBonusOnce()
    {
        // At level 2 ("Amateur"), a streak of 9 raises nothing.
        setInt(R.string.PRF_LEVEL, 2);
        setInt(R.string.PRF_TOTAL_SCORE, 100);
        setInt(R.string.PRF_ANSWERS_IN_ROW, 9);
        StartActivity a = launch();
        assertEquals(View.GONE, a.findViewById(R.id.id_start_new_level_ly).getVisibility());
        assertEquals("Amateur", text(a, R.id.id_start_level_txt));

        // A streak of 10 raises level 2 to 3 ("Semi-professional"), adds 4000 to the 100 points
        // for 4100, resets the streak to 0 and offers to share the achievement.
        setInt(R.string.PRF_ANSWERS_IN_ROW, 10);
        a = launch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_start_new_level_ly).getVisibility());
        assertEquals("Semi-professional", text(a, R.id.id_start_new_level_txt));
        assertEquals("4000 extra points", text(a, R.id.id_start_new_level_extra_points));
        assertEquals(4100, getInt(R.string.PRF_TOTAL_SCORE));
        assertEquals(3, getInt(R.string.PRF_LEVEL));
        assertEquals(0, getInt(R.string.PRF_ANSWERS_IN_ROW));
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_start_share_achiv).getVisibility());
        a.findViewById(R.id.id_start_share_achiv).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicSwitchIsSaved()
    {
        StartActivity a = launch();
        ImageView music = a.findViewById(R.id.id_start_btn_music);
        // Turning music off drops the player and shows the music_off icon; the choice is saved, so
        // the next start stays silent.
        music.performClick();
        assertNull(field(a, "player"));
        assertEquals(R.drawable.music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        a = launch();
        assertNull("music stays off on the next start", field(a, "player"));
        a.findViewById(R.id.id_start_btn_music).performClick();
        // Turning it on again gives a looping player.
        assertTrue(((MediaPlayer) field(a, "player")).isLooping());
    }

    @Test
    public void rankScreenOpensOnEverySeventhStart()
    {
        // Each start adds one to the counter: the start from 6 opens nothing, the next opens the
        // rank screen and leaves 8.
        setInt(R.string.PRF_RANK_COUNT, 6);
        assertNull(shadowOf(launch()).getNextStartedActivity());
        StartActivity a = launch();
        assertEquals(RankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, getInt(R.string.PRF_RANK_COUNT));
        // A counter of 0 marks the app as rated: it is not raised and no rank screen opens.
        setInt(R.string.PRF_RANK_COUNT, 0);
        launch();
        assertEquals("a rated app is asked no more", 0, getInt(R.string.PRF_RANK_COUNT));
    }

    private PopupMenu menu(StartActivity a)
    {
        // The settings button opens a popup menu, taken as the latest one shown.
        a.findViewById(R.id.id_start_btn_settings).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(StartActivity a, int id)
    {
        PopupMenu p = menu(a);
        // The menu's click listener is called directly with the item, as a tap on it would.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    @Test
    public void leaderboardsAchievementsSyncAndSignOut()
    {
        setInt(R.string.PRF_RECORD, 1234);
        setInt(R.string.PRF_TOTAL_SCORE, 98765);
        setInt(R.string.PRF_LEVEL, 2);
        StartActivity a = launch();
        // Signed out, the sign-out item is hidden.
        assertFalse(menu(a).getMenu().findItem(R.id.menu_sign_out).isVisible());

        // Opening leaderboards signs in and shows them, after which sign-out becomes visible.
        a.findViewById(R.id.id_start_leader_board).performClick();
        assertEquals("stub.games.SHOW_LEADERBOARDS", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(menu(a).getMenu().findItem(R.id.menu_sign_out).isVisible());
        // Level 1 is marked unlocked before achievements are opened.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(context().getString(R.string.PRF_LEVEL1_UNLOCK), true).commit();
        a.findViewById(R.id.id_btn_achievements).performClick();
        assertEquals("stub.games.SHOW_ACHIEVEMENTS", shadowOf(a).getNextStartedActivity().getAction());

        choose(a, R.id.menu_sign_out);
        assertFalse(menu(a).getMenu().findItem(R.id.menu_sign_out).isVisible());

        // With the preferences cleared, sync restores record, total points and a level of at least
        // 2; the total shows as "98.7K" since 98765 is cut, not rounded.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
        a = launch();
        choose(a, R.id.menu_sync);
        assertEquals(1234, getInt(R.string.PRF_RECORD));
        assertEquals(98765, getInt(R.string.PRF_TOTAL_SCORE));
        assertTrue(getInt(R.string.PRF_LEVEL) >= 2);
        assertTrue(text(a, R.id.id_start_points).startsWith("98.7K points"));
        // A higher local level is kept by sync: 5 stays 5.
        setInt(R.string.PRF_LEVEL, 5);
        choose(a, R.id.menu_sync);
        assertEquals("a level reached offline stays", 5, getInt(R.string.PRF_LEVEL));
    }

    @Test
    public void menuAndLinksOpenTheirScreens()
    {
        StartActivity a = launch();
        Menu items = menu(a).getMenu();
        // Seven items, with sign-out last.
        assertEquals(7, items.size());
        assertEquals(R.id.menu_sign_out, items.getItem(6).getItemId());

        a.findViewById(R.id.id_start_btn_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the install link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.google_play_install_path)));
        choose(a, R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        // The links below open the FIFA site, the web site, mail, the rank screen and the language
        // screen, both from buttons and from the menu.
        a.findViewById(R.id.id_start_btn_fifa_web_site).performClick();
        assertEquals("https://www.fifa.com", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.id_start_btn_more).performClick();
        assertEquals(a.getString(R.string.web_site), shadowOf(a).getNextStartedActivity().getDataString());
        choose(a, R.id.menu_more);
        assertEquals(a.getString(R.string.web_site), shadowOf(a).getNextStartedActivity().getDataString());
        choose(a, R.id.menu_mail);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("mailto:"));
        a.findViewById(R.id.id_start_btn_rank).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        choose(a, R.id.menu_rank);
        assertEquals(RankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        choose(a, R.id.menu_local);
        assertEquals(LanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
