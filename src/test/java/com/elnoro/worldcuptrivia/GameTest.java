/*
 * Plays GameActivity as a user would: the game is opened from the start screen's Play button,
 * answers are given by clicking answer slots, and the tests check points, lost balls, saved
 * preferences, question-type pools, timing and shown names. The game's private state is read and
 * written by reflection; the right slot is found by matching each slot's tag against the current
 * answer. ask() forces a question of one type by replacing the game's type list and calling its
 * private AskNewQuestion. Result screens are never really run: their start intents are captured,
 * and their answers are fed back with receiveResult.
 */
package com.elnoro.worldcuptrivia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.elnoro.tools.db.myDBSqlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameTest extends AppTest
{
    /**
     * Set by startGame; every helper below reads it, so startGame must run first in each test.
     */
    private GameActivity game;

    /** Opens the game from the start screen's Play button. */
    private GameActivity startGame()
    {
        StartActivity start = launch();
        start.findViewById(R.id.id_btn_play).performClick();
        // The intent the Play click started, so the game gets the same extras the start screen
        // gave it.
        Intent play = shadowOf(start).getNextStartedActivity();
        game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        return game;
    }

    private int id(String name)
    {
        // Looks ids up by name so slot and text ids can be built from numbers, such as
        // id_ly_answer3.
        return game.getResources().getIdentifier(name, "id", "com.elnoro.worldcuptrivia");
    }

    private View slot(int n)
    {
        return game.findViewById(id("id_ly_answer" + n));
    }

    /** A slot is right when every field its tag carries equals the current answer's. */
    private boolean isRight(int n)
    {
        // A tag field of 0 or an empty sPos_sGroup does not constrain the match: a tag with
        // iTeamIdx 5 and the other fields 0 matches any answer whose iTeamIdx is 5.
        Object tag = slot(n).getTag(), answer = field(game, "m_CurrentAnswer");
        for (String f : new String[] {"iStadiumIdx", "iTeamIdx", "iPlayerIdx", "iPos_sGroup"})
            if (!field(tag, f).equals(0) && !field(tag, f).equals(field(answer, f)))
                return false;
        return field(tag, "sPos_sGroup").equals("")
                || field(tag, "sPos_sGroup").equals(field(answer, "sPos_sGroup"));
    }

    private int rightSlot()
    {
        List<Integer> right = new ArrayList<>();
        for (int n = 1; n <= 4; n++)
            if (isRight(n))
                right.add(n);
        // Exactly one match is required; a question with two matching slots or none fails here.
        assertEquals("one right answer of four", 1, right.size());
        return right.get(0);
    }

    private int wrongSlot()
    {
        // Steps to the next slot, wrapping from 4 to 1: right slot 2 gives 3, right slot 4 gives 4
        // % 4 + 1 = 1. For 1 to 4 the result never equals the right slot.
        return rightSlot() % 4 + 1;
    }

    private int askType()
    {
        return (Integer) field(game, "m_CurrentAskType");
    }

    private Object gameClass()
    {
        return field(game, "m_GameClass");
    }

    /** Asks a question of the given type, with all 32 teams in play. */
    private void ask(int type) throws Exception
    {
        // A one-entry list of pending types, so the next question is of the given type, as the
        // callers' askType checks confirm.
        setField(game, "saQuastion", new ArrayList<>(Arrays.asList(type)));
        setField(gameClass(), "iQuations", 30);
        // AskNewQuestion is private, hence the reflective call.
        java.lang.reflect.Method m = GameActivity.class.getDeclaredMethod("AskNewQuestion");
        m.setAccessible(true);
        m.invoke(game);
    }

    private Intent answerRight()
    {
        int type = askType();
        slot(rightSlot()).performClick();
        // A right answer starts OkActivity; the failure message records the type, ball count and
        // overlay visibility to show why none was started.
        Intent ok = shadowOf(game).getNextStartedActivity();
        assertNotNull("type " + type + " balls " + balls() + " overlay " + game.findViewById(R.id.id_fail_ans_ly).getVisibility(), ok);
        assertEquals(OkActivity.class.getName(), ok.getComponent().getClassName());
        return ok;
    }

    private void next(Intent ok)
    {
        // Plays the win screen answering Next through its BTN extra, which lets the game go on to
        // its next question.
        shadowOf(game).receiveResult(ok, Activity.RESULT_OK, new Intent().putExtra("BTN", OkActivity.c_NEXT));
    }

    private int balls()
    {
        // One visible ball image per remaining life: 3 at the start, 2 after one wrong answer.
        int shown = 0;
        for (int id : new int[] {R.id.id_game_ball1, R.id.id_game_ball2, R.id.id_game_ball3})
            if (game.findViewById(id).getVisibility() == View.VISIBLE)
                shown++;
        return shown;
    }

    @Test
    public void playRightThenWrongUntilLost()
    {
        startGame();
        // With empty preferences, the first right answer sets record and total score to the same
        // points and the streak to 1.
        Intent ok = answerRight();
        int points = Integer.parseInt(ok.getStringExtra("POINTS"));
        assertTrue(points > 0);
        assertEquals("1", ok.getStringExtra("ANSWERS"));
        assertEquals(points, getInt(R.string.PRF_RECORD));
        assertEquals(points, getInt(R.string.PRF_TOTAL_SCORE));
        assertEquals(1, getInt(R.string.PRF_ANSWERS_IN_ROW));
        assertTrue("applause", ((android.media.MediaPlayer) field(game, "player")).isPlaying());
        next(ok);
        // The about button searches the web for the current question text followed by " football",
        // encoded with Uri.encode.
        game.findViewById(R.id.id_game_about_me).performClick();
        assertEquals("https://www.google.com/search?q=" + android.net.Uri.encode(field(field(game, "m_CurrentAnswer"), "stxtQue") + " football"),
                shadowOf(game).getNextStartedActivity().getDataString());

        String right = (String) field(field(game, "m_CurrentAnswer"), "stxtAns");
        // The first wrong answer stays in the game: the overlay shows the right answer and one
        // ball of three is lost.
        slot(wrongSlot()).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.id_fail_ans_ly).getVisibility());
        assertEquals(right, text(game, R.id.id_fail_ans_txt));
        assertEquals(2, balls());
        game.findViewById(R.id.id_fail_ans_ok).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.id_fail_ans_ly).getVisibility());

        // Two more wrong answers, the first dismissed with OK; the third ends the game with the
        // lose screen, carrying the unchanged points, IS_BUY true and the streak still at 1.
        slot(wrongSlot()).performClick();
        game.findViewById(R.id.id_fail_ans_ok).performClick();
        slot(wrongSlot()).performClick();
        Intent no = shadowOf(game).getNextStartedActivity();
        assertEquals(NoActivity.class.getName(), no.getComponent().getClassName());
        assertEquals(Integer.toString(points), no.getStringExtra("POINTS"));
        assertTrue(no.getBooleanExtra("IS_BUY", false));
        assertEquals(1, getInt(R.string.PRF_ANSWERS_IN_ROW));
    }

    @Test
    public void everyQuestionTypeBuildsFromTheDataAndIsAnsweredBothWays() throws Exception
    {
        startGame();
        // Types 0 to 13, fifteen rounds each, so each type is built many times from the data and
        // answered both right and wrong.
        for (int type = 0; type <= 13; type++)
            for (int round = 0; round < 15; round++)
            {
                ask(type);
                assertEquals(type, askType());
                answerRight();
                ask(type);
                String right = (String) field(field(game, "m_CurrentAnswer"), "stxtAns");
                slot(wrongSlot()).performClick();
                assertEquals(right, text(game, R.id.id_fail_ans_txt));
                // A wrong answer with balls left shows the in-game overlay and starts no screen.
                assertNull(shadowOf(game).getNextStartedActivity());
                // Restores the balls so the 210 wrong answers in the loop never end the game.
                setField(gameClass(), "iBalls", 3);
            }
    }

    @Test
    public void pictureQuestionsShowTheirPicturesAndAreAnswered() throws Exception
    {
        startGame();
        int[] types = {GameActivity.ASK_TYPE_WHO_AM_I_TEAM, GameActivity.ASK_TYPE_WHO_AM_I_PIC_TEAM,
                GameActivity.ASK_TYPE_STADIUM_PIC, GameActivity.ASK_TYPE_STADIUM,
                GameActivity.ASK_TYPE_WHO_AM_I_PIC, GameActivity.ASK_TYPE_WHO_AM_I};
        for (int type : types)
        {
            ask(type);
            int pictures = 0;
            // A text view that is gone means its image view is showing instead; that image must
            // have a drawable with positive width.
            for (String n : new String[] {"ask", "answer1", "answer2", "answer3", "answer4"})
                if (game.findViewById(id("id_txt_" + n)).getVisibility() == View.GONE)
                {
                    android.widget.ImageView image = game.findViewById(id("id_img_" + n));
                    assertTrue("type " + type + " shows a picture in " + n,
                            image.getDrawable().getIntrinsicWidth() > 0);
                    pictures++;
                }
            assertTrue("type " + type + " asks by picture", pictures > 0);
            answerRight();
        }
    }

    @Test
    public void questionTypePoolsFollowTheQuestionCount()
    {
        startGame();
        List<Integer> types = new ArrayList<>();
        // Twenty right answers in a row, each followed by Next, recording each question's type.
        for (int q = 0; q < 20; q++)
        {
            types.add(askType());
            next(answerRight());
        }
        // Questions 1 to 4 draw from types 0 to 4, 5 to 9 from 5 to 10, 10 to 12 from 8 to 12, 13
        // to 16 from 9 to 13, and 17 to 20 from 7 to 13.
        assertPool(types.subList(0, 4), 0, 1, 2, 3, 4);
        assertPool(types.subList(4, 9), 5, 6, 7, 8, 9, 10);
        assertPool(types.subList(9, 12), 8, 9, 10, 11, 12);
        assertPool(types.subList(12, 16), 9, 10, 11, 12, 13);
        assertPool(types.subList(16, 20), 7, 8, 9, 10, 11, 12, 13);
    }

    private void assertPool(List<Integer> asked, Integer... pool)
    {
        // A repeat shrinks the set: [5, 6, 6, 8, 9] gives a set of 4 against a list of 5.
        assertEquals("no type repeats within a pool", asked.size(), new HashSet<>(asked).size());
        assertTrue(asked + " within " + Arrays.toString(pool), Arrays.asList(pool).containsAll(asked));
    }

    @Test
    public void pointsAreScaledByTheTimeLeft() throws Exception
    {
        startGame();
        int total = 0;
        // Seconds left and the points they earn; the three pairs fit 5 × seconds + 25, such as 5 ×
        // 25 + 25 = 150.
        int[][] timeAndPoints = {{25, 150}, {15, 100}, {5, 50}};
        for (int[] tp : timeAndPoints)
        {
            ask(GameActivity.ASK_TYPE_SAME_TEAM);
            // Set after the question is asked, so it is the time left when the answer is clicked.
            setField(game, "m_iCountTime", tp[0]);
            total += tp[1];
            assertEquals(Integer.toString(total), answerRight().getStringExtra("POINTS"));
        }
        assertEquals(total, getInt(R.string.PRF_TOTAL_SCORE));
    }

    @Test
    public void timeOutCountsAsAWrongAnswer() throws Exception
    {
        startGame();
        // Real time passes before the looper is drained, so the countdown step runs with no time
        // left and counts as a wrong answer: one ball is lost and the overlay shows.
        setField(game, "m_iCountTime", 0);
        Thread.sleep(1500);
        idle();
        assertEquals(2, balls());
        assertEquals(View.VISIBLE, game.findViewById(R.id.id_fail_ans_ly).getVisibility());
    }

    @Test
    public void loseScreenChoicesReachTheGame()
    {
        startGame();
        Intent no = null;
        // Only the third wrong click starts the lose screen, so no ends as that intent.
        for (int i = 0; i < 3; i++)
        {
            slot(wrongSlot()).performClick();
            no = shadowOf(game).getNextStartedActivity();
        }
        // Choosing three balls on the lose screen restores all three.
        shadowOf(game).receiveResult(no, Activity.RESULT_OK, new Intent().putExtra("BTN", NoActivity.c_BALLS));
        assertEquals(3, balls());
        for (int i = 0; i < 3; i++)
        {
            slot(wrongSlot()).performClick();
            no = shadowOf(game).getNextStartedActivity();
        }
        // The second loss no longer offers three balls, and choosing them anyway leaves 0 balls.
        assertFalse("three balls once a game", no.getBooleanExtra("IS_BUY", true));
        shadowOf(game).receiveResult(no, Activity.RESULT_OK, new Intent().putExtra("BTN", NoActivity.c_BALLS));
        assertEquals(0, balls());

        // A new game resets balls to 3, the points text to "00" and the question count to 1.
        shadowOf(game).receiveResult(no, Activity.RESULT_OK, new Intent().putExtra("BTN", NoActivity.c_NEW));
        assertEquals(3, balls());
        assertEquals("00", text(game, R.id.id_game_txt_points));
        assertEquals(1, (int) (Integer) field(gameClass(), "iQuations"));

        shadowOf(game).receiveResult(no, Activity.RESULT_OK, new Intent().putExtra("BTN", NoActivity.c_QUIT));
        assertTrue(game.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving()
    {
        startGame();
        // Back opens a confirm dialog; its negative button keeps the game open and its positive
        // button finishes it.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());

        startGame();
        // Quit from the win screen also finishes the game.
        shadowOf(game).receiveResult(answerRight(), Activity.RESULT_OK, new Intent().putExtra("BTN", OkActivity.c_QUIT));
        assertTrue("quit from the win screen", game.isFinishing());
    }

    @Test
    public void namesShowInTheChosenLanguageWithEnglishInBrackets() throws Exception
    {
        // Language value 5, which the final assertion shows selects Spanish.
        setInt(R.string.PRF_ST_LAN, 5);
        startGame();
        List<myDBSqlHelper.db_team> teams = new myDBSqlHelper(game).GetTeams(0);
        Set<String> shown = new HashSet<>();
        for (int round = 0; round < 10; round++)
        {
            ask(GameActivity.ASK_TYPE_WHO_AM_I_TEAM);
            for (int n = 1; n <= 4; n++)
            {
                // iTeamIdx counts from 1 while the team list counts from 0, hence the minus one.
                String[] names = teams.get((Integer) field(slot(n).getTag(), "iTeamIdx") - 1).saTeamName;
                // Entry 4 of the names is the chosen language and entry 0 English; the English
                // goes in brackets on a new line unless the two are equal.
                String expected = names[4].equals(names[0]) ? names[0] : names[4] + "\n(" + names[0] + ")";
                assertEquals(expected, text(game, id("id_txt_answer" + n)));
                shown.add(expected);
            }
        }
        // At least one of the shown names must differ from its English form, or the bracket case
        // would go untested.
        assertTrue(shown.stream().anyMatch(name -> name.contains("\n(")));
        ask(GameActivity.ASK_TYPE_WHO_PLAYER_IN_TEAM);
        assertFalse("players with no Spanish name show in English", text(game, R.id.id_txt_answer1).contains("("));
        assertEquals("es", game.getResources().getConfiguration().locale.getLanguage());
    }
}
