/*
 * Runs the win, lose and purchase screens on their own, fed by hand-built intents that carry
 * ANSWERS, POINTS and RECORD as strings. Each screen's choice is read from the BTN extra of its
 * result intent. The purchase result depends on the static IabHelper.sPaid, which one test sets
 * and the @After method resets, since a static value outlives a single test. The lose screen's
 * three-balls button opens the purchase screen, and its outcome is fed back with receiveResult.
 */
package com.elnoro.worldcuptrivia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoro.billing.UpgradeActivity;
import com.elnoro.util.IabHelper;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ResultScreensTest extends AppTest
{
    private static Intent scores()
    {
        // The component set here is replaced with setClass before each use; only the extras
        // matter.
        return new Intent(context(), Activity.class).putExtra("ANSWERS", "3")
                .putExtra("POINTS", "250").putExtra("RECORD", "400");
    }

    private static void backAndConfirm(Activity a)
    {
        // Back opens a confirm dialog, whose positive button is pressed and the looper drained so
        // the close finishes.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int button(Activity a)
    {
        // Reads the choice a screen returned; with no BTN extra it gives 0.
        return shadowOf(a).getResultIntent().getIntExtra("BTN", 0);
    }

    @Test
    public void winScreenShowsScoresAndAsksNextOrQuits()
    {
        OkActivity ok = Robolectric.buildActivity(OkActivity.class, scores().setClass(context(), OkActivity.class)).setup().get();
        assertEquals("3", text(ok, R.id.id_ok_txt_answers));
        assertEquals("250", text(ok, R.id.id_ok_txt_points));
        assertEquals("400", text(ok, R.id.id_ok_txt_record));
        LinearLayout ads = ok.findViewById(R.id.id_ly_ads);
        // The ads container must hold an ad view as its first child and be visible.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        ok.findViewById(R.id.id_ok_next).performClick();
        assertEquals(OkActivity.c_NEXT, button(ok));

        ok = Robolectric.buildActivity(OkActivity.class, scores().setClass(context(), OkActivity.class)).setup().get();
        backAndConfirm(ok);
        assertTrue(ok.isFinishing());
        assertEquals(OkActivity.c_QUIT, button(ok));
    }

    private NoActivity lose(boolean canBuy)
    {
        // A group answer with image type IMAGE_TYPE_GROUP; "Group C" makes the screen show the
        // drawable group3.
        Intent i = scores().setClass(context(), NoActivity.class).putExtra("ANSWER", "Group C")
                .putExtra("PATH", "Group C").putExtra("QUESTION", "Japan")
                .putExtra("IS_ASSET_IMAGE", GameFuncs.IMAGE_TYPE_GROUP).putExtra("IS_BUY", canBuy);
        return Robolectric.buildActivity(NoActivity.class, i).setup().get();
    }

    @Test
    public void loseScreenShowsTheAnswerAndItsChoices()
    {
        NoActivity no = lose(true);
        assertEquals("Group C", text(no, R.id.id_fail_ans_txt));
        assertEquals(R.drawable.group3, shadowOf(((android.widget.ImageView) no.findViewById(R.id.id_fail_ans_pic)).getDrawable()).getCreatedFromResId());
        assertTrue(((LinearLayout) no.findViewById(R.id.id_ly_ads)).getChildAt(0) instanceof AdView);
        no.findViewById(R.id.id_fail_about_me).performClick();
        // The search query is the question plus " football", with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=Japan%20football", shadowOf(no).getNextStartedActivity().getDataString());
        no.findViewById(R.id.id_fail_ans_ok).performClick();
        assertEquals(View.GONE, no.findViewById(R.id.id_fail_ans_ly).getVisibility());
        no.findViewById(R.id.id_no_three_balls).performClick();
        // The three-balls button opens the purchase screen.
        assertEquals(UpgradeActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        no.findViewById(R.id.id_no_new_game).performClick();
        assertEquals(NoActivity.c_NEW, button(no));

        no = lose(false);
        // With IS_BUY false the three-balls button is hidden.
        assertEquals(View.GONE, no.findViewById(R.id.id_no_three_balls).getVisibility());
        no.findViewById(R.id.id_no_btn_quit).performClick();
        assertEquals(NoActivity.c_QUIT, button(no));

        no = lose(true);
        // Back and confirm on the lose screen returns quit.
        backAndConfirm(no);
        assertEquals(NoActivity.c_QUIT, button(no));
    }

    @After
    public void unpaid()
    {
        // Resets the static flag so a paid test leaves no purchase for the next test.
        IabHelper.sPaid = false;
    }

    private UpgradeActivity buy()
    {
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // The purchase screen opens with a dialog; its positive button starts the purchase.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return up;
    }

    @Test
    public void unpaidPurchaseClosesWithAMessageAndTheGameStaysOver()
    {
        UpgradeActivity up = buy();
        assertTrue(up.isFinishing());
        // Without payment the screen closes cancelled with an "Error purchasing" toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));

        NoActivity no = lose(true);
        no.findViewById(R.id.id_no_three_balls).performClick();
        // A cancelled purchase leaves the lose screen open for another choice.
        shadowOf(no).receiveResult(shadowOf(no).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(no.isFinishing());
    }

    @Test
    public void paidPurchaseIsConsumedAndReturnsThreeBalls()
    {
        IabHelper.sPaid = true;
        UpgradeActivity up = buy();
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertTrue(up.isFinishing());
        up = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        // A second purchase screen stays open, showing that the first purchase was consumed rather
        // than kept.
        assertFalse("the purchase was consumed", up.isFinishing());

        NoActivity no = lose(true);
        no.findViewById(R.id.id_no_three_balls).performClick();
        shadowOf(no).receiveResult(shadowOf(no).getNextStartedActivity(), Activity.RESULT_OK, null);
        // A successful purchase makes the lose screen return the three-balls choice.
        assertEquals(NoActivity.c_BALLS, button(no));
    }
}
