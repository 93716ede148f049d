/*
 * Shows a landscape screen with the scores and answer text handed in through intent extras, plus
 * the answer's picture. It reports the user's choice back to the starting activity as an integer
 * "BTN" extra with RESULT_OK. New game and quit return at once, while the balls button opens
 * UpgradeActivity, and only a RESULT_OK from it returns c_BALLS. Back opens a confirm dialog whose
 * OK returns the same value as quit. An ad helper is created in onCreate, asked for ads in each
 * onResume and destroyed in onDestroy.
 */
package com.elnoro.worldcuptrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.billing.UpgradeActivity;
import com.elnoro.classes.myAdMobClass;
import com.elnoro.utils.util_Language;

public class NoActivity extends Activity
{
    // ###############_______CONSTANT VARIABLES_______##############
    public static final int c_NEW       = 1;
    public static final int c_BALLS     = 2;
    public static final int c_QUIT      = 3;

    /**
     * Request code for UpgradeActivity, matched in onActivityResult.
     */
    private final int c_UPGRADE         = 11;

    // ###############_______LOCALS VARIABLES_______##############
    private LinearLayout mView_ADMobLayout;
    private myAdMobClass mMyAdMobClass  = null;
    private String m_sQuestiontxt       = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Runs before setContentView so the layout's strings load in the stored language.
        util_Language.SetCurrentLanguage(this);
        String sPoints = "";
        String sAnswers = "";
        String sRecord = "";
        String sAnswer = "";
        String sPath = "";
        int iImageType = GameFuncs.IMAGE_TYPE_IMG;
        // These defaults apply if reading the extras fails part way; values read before the
        // failure are kept.
        Boolean bIsBuy = true;

        Intent sender = getIntent();
        try
        {
            // With no extras, getExtras returns null and the first call throws. Absent keys give
            // null strings, 0 for the image type (IMAGE_TYPE_IMG) and false for IS_BUY, which
            // hides the balls button.
            sAnswers = sender.getExtras().getString("ANSWERS");
            sPoints = sender.getExtras().getString("POINTS");
            sRecord = sender.getExtras().getString("RECORD");
            sAnswer = sender.getExtras().getString("ANSWER");
            sPath = sender.getExtras().getString("PATH");
            m_sQuestiontxt = sender.getExtras().getString("QUESTION");
            iImageType = sender.getExtras().getInt("IS_ASSET_IMAGE");
            bIsBuy = sender.getExtras().getBoolean("IS_BUY");
        }
        catch (Exception e)
        {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            // finish does not end onCreate, so the layout below is still built with the defaults.
            finish();
        }

        setContentView(R.layout.activity_no);

        TextView txtAnswers = (TextView) findViewById(R.id.id_no_txt_answers);
        txtAnswers.setText(sAnswers);

        TextView txtPoints = (TextView) findViewById(R.id.id_no_txt_points);
        txtPoints.setText(sPoints);

        TextView txtRecord = (TextView) findViewById(R.id.id_no_txt_record);
        txtRecord.setText(sRecord);

        // Load Buttons
        Button btnNewGame = (Button) findViewById(R.id.id_no_new_game);
        btnNewGame.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BTN", c_NEW);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        Button btnBalls = (Button) findViewById(R.id.id_no_three_balls);
        // The upgrade path is offered only when IS_BUY is true; otherwise the button takes no
        // space.
        if (bIsBuy)
        {
            btnBalls.setVisibility(View.VISIBLE);
            btnBalls.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent i = new Intent(NoActivity.this,
                            UpgradeActivity.class);
                    // The result arrives in onActivityResult under c_UPGRADE; this activity is not
                    // finished here.
                    startActivityForResult(i, c_UPGRADE);
                }
            });
        }
        else
            btnBalls.setVisibility(View.GONE);

        Button btnQuit = (Button) findViewById(R.id.id_no_btn_quit);
        btnQuit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BTN", c_QUIT);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        /*****************************************************************
         *       ANSWERS CODE
         *****************************************************************/
        TextView txtAnswer = (TextView) findViewById(R.id.id_fail_ans_txt);
        txtAnswer.setText(sAnswer);

        ImageView imgAns = (ImageView) findViewById(R.id.id_fail_ans_pic);

        // sPath is an asset path for IMAGE_TYPE_IMG, but a position or group name for the other
        // two types; any other type leaves the picture unset.
        if (iImageType == GameFuncs.IMAGE_TYPE_IMG)
            GameFuncs.SetImage(this, imgAns, sPath);
        else if (iImageType == GameFuncs.IMAGE_TYPE_POS)
            GameFuncs.SetImagePosition(this, imgAns, sPath);
        else if (iImageType == GameFuncs.IMAGE_TYPE_GROUP)
            GameFuncs.SetImageGroup(this, imgAns, sPath);

        final LinearLayout lyAns = (LinearLayout) findViewById(R.id.id_fail_ans_ly);

        Button btnOk = (Button) findViewById(R.id.id_fail_ans_ok);
        btnOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only hides the answer panel; the activity stays open.
                lyAns.setVisibility(View.GONE);
            }
        });

        Button btnAboutMe = (Button) findViewById(R.id.id_fail_about_me);
        btnAboutMe.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Uri.encode escapes the question text and search word together, so spaces and
                // symbols stay inside one query parameter.
                Uri uri = Uri.parse("https://www.google.com/search?q="
                        + Uri.encode(m_sQuestiontxt + " "
                        + GetConstantString(R.string.SEARCH_WORD)));

                Intent gSearchIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(gSearchIntent);
            }
        });

        // ADMOB Code
        mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
        mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mMyAdMobClass != null)
            mMyAdMobClass.DestroyAds();
    }

    @Override
    protected void onResume()
    {
        // ADMOB Code CreateAds
        if (mMyAdMobClass != null)
            mMyAdMobClass.CreateAds();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == c_UPGRADE)
        {
            // Activity.RESULT_OK
            if (resultCode == RESULT_OK)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BTN", c_BALLS);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
    {
        // Back presses are not passed to super.onKeyDown and open the exit dialog instead.
        if (pKeyCode == KeyEvent.KEYCODE_BACK
                && pEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            FinishByExit();
            return false;
        }
        else
            return super.onKeyDown(pKeyCode, pEvent);
    }

    private void FinishByExit()
    {
        // Confirming returns c_QUIT, like the quit button; Cancel only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(GetConstantString(R.string.TXT_OK_EXIT))
                .setMessage(GetConstantString(R.string.TXT_OK_EXIT_MSG))
                .setPositiveButton(GetConstantString(R.string.BTN_OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int whichButton)
                            {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("BTN", c_QUIT);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        })
                .setNegativeButton(GetConstantString(R.string.BTN_CANCEL),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                // DO NOTHING.
                            }
                        }).show();
    }

    /**
     * Resolves a string resource id in the current configuration, so texts follow the language set
     * in onCreate.
     */
    private String GetConstantString(int s)
    {
        return getResources().getString(s);
    }

}
