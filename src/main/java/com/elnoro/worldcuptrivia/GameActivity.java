/*
 * Runs a timed multiple-choice trivia round about teams, players, positions, groups and stadiums.
 * Each question is drawn from a staged pool and built from the database into four shuffled answer
 * slots, then scored when a slot is tapped or the countdown runs out. onCreate wires the slots and
 * calls AskNewQuestion, which refreshes the pools through SetQuestionsLevels and hands off to one
 * BuildAsking method; that method writes the expected answer into m_CurrentAnswer and tags each
 * slot with its own answer_class. The slot listener compares the tapped slot's tag with
 * m_CurrentAnswer, using the fields that match m_CurrentAskType, and calls Win or Fail. Win and a
 * game-ending Fail start OkActivity or NoActivity, and onActivityResult then asks again, refills
 * lives once, restarts or finishes. Scores, record and best streak are kept in shared preferences.
 */
package com.elnoro.worldcuptrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.tools.db.myDBSqlHelper;
import com.elnoro.tools.db.myDBSqlHelper.db_player;
import com.elnoro.tools.db.myDBSqlHelper.db_stadium;
import com.elnoro.tools.db.myDBSqlHelper.db_team;
import com.elnoro.utils.GeneralUtil;
import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity 
{
	//--------------------------------------
	// Class Consts
	//--------------------------------------
	private static final String c_PACKAGE_NAME = "com.elnoro.worldcuptrivia";
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell the lose
	 * screen's result from the win screen's result.
	 */
	static final int ACTIVITY_FAIL_REQUEST = 10;
	static final int ACTIVITY_WIN_REQUEST = 20;
	
	/**
	 * Also sets the scoring bands in Win: with 30 the cut-offs are 20 and 10 seconds left.
	 */
	static final int ANSWER_TIME = 30;  //Seconds to answer
	
	/**
	 * The three ball views are looked up by fixed index in onCreate, and SetBalls also hides them
	 * by fixed index, so this count and those lookups must agree.
	 */
	private static final int c_NUM_OF_BALLS = 3;  //Number of lives (balls)
	/**
	 * Matches the layout slots id_ly_answer1..4, id_img_answer1..4 and id_txt_answer1..4, which
	 * are found by building their names. The position builders also start from exactly four
	 * positions.
	 */
	private static final int c_NUM_OF_ITEMS = 4;  //Number of options for the user to choose
	
	/**
	 * Question type ids. They are placed in the question pools, dispatched in AskNewQuestion,
	 * stored in m_CurrentAskType and matched in the slot listener, so each value must stay
	 * distinct.
	 */
	static final int ASK_TYPE_GROUP = 0;
	static final int ASK_TYPE_TEAM = 1;
	static final int ASK_TYPE_WHO_AM_I_TEAM = 2;
	static final int ASK_TYPE_WHO_AM_I_PIC_TEAM = 3;
	static final int ASK_TYPE_STADIUM_PIC = 4;
	static final int ASK_TYPE_STADIUM = 5;
	static final int ASK_TYPE_GROUP_PLAY = 6;
	static final int ASK_TYPE_WHO_AM_I_PIC = 7;
	static final int ASK_TYPE_POSITION = 8;
	static final int ASK_TYPE_SAME_TEAM = 9;
	static final int ASK_TYPE_WHO_PLAYER_IN_TEAM = 10;
	static final int ASK_TYPE_WHO_AM_I = 11;
	static final int ASK_TYPE_WHAT_POS = 12;
	static final int ASK_TYPE_SAME_POS = 13;
	
	/**
	 * Base points per question type. Win scales them by how much time was left, so these are paid
	 * in full only for a fast answer.
	 */
	static final int ASK_TYPE_GROUP_POINTS = 50;
	static final int ASK_TYPE_TEAM_POINTS = 100;
	static final int ASK_TYPE_STADIUM_PIC_POINTS = 100;
	static final int ASK_TYPE_STADIUM_POINTS = 100;
	static final int ASK_TYPE_GROUP_PLAY_POINTS = 50;
	static final int ASK_TYPE_POSITION_POINTS = 100;
	static final int ASK_TYPE_SAME_TEAM_POINTS = 150;
	static final int ASK_TYPE_WHO_PLAYER_IN_TEAM_POINTS = 100;
	static final int ASK_TYPE_WHO_AM_I_TEAM_POINTS = 50;
	static final int ASK_TYPE_WHO_AM_I_PIC_TEAM_POINTS = 50;
	static final int ASK_TYPE_WHAT_POS_POINTS = 250;
	static final int ASK_TYPE_WHO_AM_I_PIC_POINTS = 150;
	static final int ASK_TYPE_SAME_POS_POINTS = 300;
	static final int ASK_TYPE_WHO_AM_I_POINTS = 200;
	
	//--------------------------------------
	// Data types
	//--------------------------------------
	private class answer_class
	{
		/**
		 * One answer record, used both as the expected answer in m_CurrentAnswer and as the tag on
		 * each slot. A builder fills only the fields its type is compared on, so other fields in a
		 * tag keep their defaults.
		 */
		public int iStadiumIdx;
		public int iTeamIdx;
		public int iPlayerIdx;
		/**
		 * Text label of a position or group. Position and group-play questions compare it with
		 * equals.
		 */
		public String sPos_sGroup;
		/**
		 * Numeric position, starting at 1. The same-position and what-position questions compare
		 * it.
		 */
		public int iPos_sGroup;
		/**
		 * Text shown on the inline fail panel and passed to NoActivity as ANSWER.
		 */
		public String stxtAns;
		/**
		 * English name of the asked item. The search button uses it, and it goes to NoActivity as
		 * QUESTION.
		 */
		public String stxtQue;
		/**
		 * Either an asset path or a position or group label; Fail chooses how to load it from the
		 * question type.
		 */
		public String simgPathAns;
		
		public answer_class()
		{
			iStadiumIdx = 0;
			iTeamIdx = 0;
			iPlayerIdx = 0;
			sPos_sGroup = "";
			iPos_sGroup = 0;
			stxtAns = "";
			stxtQue = "";
			simgPathAns = "";
		}
	}
	
	/**
	 * Counters for one game. Play Again resets the per-game ones, while iRecord and iTotalPoints
	 * are loaded from preferences.
	 */
	private class game_class
	{
		/**
		 * Number of questions asked so far. SetQuestionsLevels reads it before AskNewQuestion
		 * increments it, so the first question sees 0.
		 */
		public int iQuations;
		public int iAnswers;
		/**
		 * Points in the current game; Win compares it with iRecord to decide whether to save a new
		 * record.
		 */
		public int iPoints;
		/**
		 * Points across all games, saved after every win.
		 */
		public int iTotalPoints;
		public int iRecord;
		/**
		 * Current run of correct answers; Fail resets it and Win compares it with the best saved
		 * streak.
		 */
		public int iAnswersInArow;
		/**
		 * Remaining lives. Fail takes one, and at zero the game moves to NoActivity.
		 */
		public int iBalls;
		
		public game_class()
		{
			iQuations = 0;
			iAnswers = 0;
			iPoints = 0;
			iTotalPoints = 0;
			iRecord = 0;
			iAnswersInArow = 0;
			iBalls = c_NUM_OF_BALLS;
		}
		
	}
	
	/**
	 * Every builder queries this helper and closes it once its four answers are ready.
	 */
	private myDBSqlHelper m_DBclass;
	
	/**
	 * Set by each builder and read by the slot listener and Fail, so it always names the question
	 * on screen.
	 */
	private int m_CurrentAskType = ASK_TYPE_GROUP;
	/**
	 * Index into each item's name array. Index 0 is English, as SetLocaleName relies on.
	 */
	private int m_iCurrentLangauage;
	
	/**
	 * Question types not yet used at the current stage. AskNewQuestion draws from it without
	 * replacement, and it is null until the first SetQuestionsLevels call.
	 */
	private ArrayList<Integer> saQuastion;
	/**
	 * 1-based team positions allowed at the current difficulty. Builders subtract 1 and use the
	 * result as an index into the list from GetTeams(0).
	 */
	private ArrayList<Integer> saTeams;
	
	private TextView m_txtToAsk;
	private TextView m_txtAnswers;
	private TextView m_txtTime;
	private TextView m_txtPoints;
	private TextView m_txtRecord;
	/**
	 * Lives display, filled by fixed index after setContentView.
	 */
	private ImageView[] m_imgBalls = new ImageView[c_NUM_OF_BALLS];
	
	private game_class m_GameClass;
	/**
	 * Reused for every question; each builder overwrites only the fields its type uses, so other
	 * fields keep values from earlier questions.
	 */
	private answer_class m_CurrentAnswer = new answer_class();
	
	/**
	 * Seconds left. The timer thread decrements it and Win reads it on the UI thread.
	 */
	private int m_iCountTime;
	/**
	 * Non-null only while a countdown runs. Tap handling and the timeout both clear it, so
	 * whichever comes first owns the outcome.
	 */
	private Timer m_Timer = null;
	/**
	 * Set once lives have been refilled in this game. Fail uses it to offer the refill only once,
	 * and Play Again clears it.
	 */
	private Boolean m_isBuyBalls = false;
	private Boolean m_bMusicOn;
	 
	/**
	 * The current sound. SetMusic releases the old one before making a new one, and onDestroy
	 * releases the last.
	 */
	private MediaPlayer player = null;
	//--------------------------------------
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    	
		// Applies the chosen language before the layout is inflated, so the string resources load
		// in that language.
		util_Language.SetCurrentLanguage(this);
		
        // Keeps the screen awake during the countdown and locks the game to landscape.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
        setContentView(R.layout.activity_game);
		
		//Check if user changed language
		m_iCurrentLangauage = util_sharedprf.GetIntSharedPreferences(this, getResources().getString(R.string.PRF_ST_LAN), 0);
		// The stored value is 0 for "not chosen", otherwise index plus one. For example, a stored
		// 3 gives index 2, while 0 falls back to util_Language.GetLanguage().
		if (m_iCurrentLangauage == 0)
			m_iCurrentLangauage = util_Language.GetLanguage();
		else
			--m_iCurrentLangauage;
		
		m_DBclass = new myDBSqlHelper(this);
		m_GameClass = new game_class();
		
		m_txtToAsk = (TextView)findViewById(R.id.id_txt_asking);
		m_txtAnswers = (TextView)findViewById(R.id.id_game_txt_answers);
		m_txtTime = (TextView)findViewById(R.id.id_game_txt_time);
		m_txtPoints = (TextView)findViewById(R.id.id_game_txt_points);
		m_txtRecord = (TextView)findViewById(R.id.id_game_txt_record);
		
		// The inline fail panel starts hidden; Fail shows it while lives remain.
		final LinearLayout lyAns = (LinearLayout)findViewById(R.id.id_fail_ans_ly);
		lyAns.setVisibility(View.GONE);
		
		Button btnOk = (Button)findViewById(R.id.id_fail_ans_ok);
		// Closing the fail panel is what moves play on after a wrong answer that still leaves
		// lives. Fail itself does not ask again.
		btnOk.setOnClickListener(new View.OnClickListener() {				
			
			@Override
			public void onClick(View v) 
			{
				lyAns.setVisibility(View.GONE);
				
				AskNewQuestion();
			}
		});
		
		// Opens a web search for the current question's English name plus a localized search word.
		// Uri.encode escapes the spaces and symbols in the query.
		Button btnAboutMe = (Button)findViewById(R.id.id_game_about_me);
		btnAboutMe.setOnClickListener(new View.OnClickListener() {				
			
			@Override
			public void onClick(View v) 
			{
				Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(m_CurrentAnswer.stxtQue + " " + GetConstantString(R.string.SEARCH_WORD)));

				Intent gSearchIntent = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(gSearchIntent); 
			}
		});
		
		// Attaches one listener to each of the four answer slots. Each listener reads the tag of
		// the tapped view, so the builders only need to replace tags and never re-register
		// listeners.
		for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
		{
			String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			// Slot ids are found by name at run time, so a missing id_ly_answerN in the layout
			// would make ly null here.
			ly.setOnClickListener(new View.OnClickListener() {				
				
				@Override
				public void onClick(View v) 
				{
					//Stop the Count Timer
					if (m_Timer != null)
					{
						// The timer is stopped first so a timeout cannot post a second Fail while
						// this answer is being scored. Clearing m_Timer also makes any
						// already-posted timeout do nothing.
						m_Timer.cancel();
						m_Timer = null;
					}
					
					Boolean bisAnswer = false;
					int points = 0;
					// The tag was set by the builder that drew this question, so it belongs to the
					// question now shown.
					answer_class c_answer = (answer_class)v.getTag();
					
					// Each type is checked on the fields its builder set. Team-only questions
					// compare iTeamIdx; player questions compare team and player; group-play and
					// position compare the label; same-position and what-position compare the
					// position number; stadium questions compare iStadiumIdx.
					if (m_CurrentAskType == GameActivity.ASK_TYPE_WHO_PLAYER_IN_TEAM)
					{
						// Player ids are matched together with their team, so both must agree for
						// a player answer to count.
						if ((m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx) 
								&& (m_CurrentAnswer.iPlayerIdx == c_answer.iPlayerIdx))
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHO_PLAYER_IN_TEAM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_WHO_AM_I_TEAM)
					{
						if (m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHO_AM_I_TEAM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_WHO_AM_I_PIC_TEAM)
					{
						if (m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHO_AM_I_PIC_TEAM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_WHO_AM_I)
					{
						if ((m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx) 
								&& (m_CurrentAnswer.iPlayerIdx == c_answer.iPlayerIdx))
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHO_AM_I_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_WHO_AM_I_PIC)
					{
						if ((m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx) 
								&& (m_CurrentAnswer.iPlayerIdx == c_answer.iPlayerIdx))
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHO_AM_I_PIC_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_GROUP)
					{
						if (m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_GROUP_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_GROUP_PLAY)
					{
						// Labels are compared with equals, not by reference, because the tag and
						// the expected answer come from separate string lookups.
						if (m_CurrentAnswer.sPos_sGroup.equals(c_answer.sPos_sGroup))
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_GROUP_PLAY_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_SAME_POS)
					{
						// Any player who holds the asked position counts, whatever their team or
						// id.
						if (m_CurrentAnswer.iPos_sGroup == c_answer.iPos_sGroup)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_SAME_POS_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_TEAM)
					{
						if (m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx)
						{
							bisAnswer = true;
							points =  GameActivity.ASK_TYPE_TEAM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_WHAT_POS)
					{
						// Like the same-position question, only the numeric position decides, so
						// every player who holds it counts.
						if (m_CurrentAnswer.iPos_sGroup == c_answer.iPos_sGroup)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_WHAT_POS_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_POSITION)
					{
						if (m_CurrentAnswer.sPos_sGroup.equals(c_answer.sPos_sGroup))
						{
							bisAnswer = true;
							points =  GameActivity.ASK_TYPE_POSITION_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_SAME_TEAM)
					{
						if ((m_CurrentAnswer.iTeamIdx == c_answer.iTeamIdx)
								 && (m_CurrentAnswer.iPlayerIdx == c_answer.iPlayerIdx))
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_SAME_TEAM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_STADIUM)
					{
						// Both stadium variants compare only the stadium id.
						if (m_CurrentAnswer.iStadiumIdx == c_answer.iStadiumIdx)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_STADIUM_POINTS;
						}
					}
					else if (m_CurrentAskType == GameActivity.ASK_TYPE_STADIUM_PIC)
					{
						if (m_CurrentAnswer.iStadiumIdx == c_answer.iStadiumIdx)
						{
							bisAnswer = true;
							points = GameActivity.ASK_TYPE_STADIUM_PIC_POINTS;
						}
					}
					
					// Only one of these runs per tap, and each starts the next step: Win goes to
					// OkActivity, and Fail either shows the panel or goes to NoActivity.
					if (bisAnswer)
					{
						Win(points);
					}
					else
					{
						Fail();
					}
				}
			});
		}
		
		// Ball views are looked up by fixed id, matching c_NUM_OF_BALLS.
		m_imgBalls[0] = (ImageView)findViewById(R.id.id_game_ball1);
		m_imgBalls[1] = (ImageView)findViewById(R.id.id_game_ball2);
		m_imgBalls[2] = (ImageView)findViewById(R.id.id_game_ball3);
		
		//Get record
		m_GameClass.iRecord = util_sharedprf.GetIntSharedPreferences(this, GetConstantString(R.string.PRF_RECORD), 0);
		
		// A zero record is shown as "00" to match the two-digit counters; other values are shown
		// as plain digits here.
		if (m_GameClass.iRecord == 0)
        	m_txtRecord.setText("00");
        else
        	m_txtRecord.setText(Integer.toString(m_GameClass.iRecord));
		
		//Get Total points
		m_GameClass.iTotalPoints = util_sharedprf.GetIntSharedPreferences(this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
		
		// iQuations must be 0 here, because SetQuestionsLevels creates saQuastion only at that
		// count and AskNewQuestion reads it straight after.
		m_GameClass.iAnswersInArow = 0;
		m_GameClass.iQuations = 0;
		
		// Music defaults to on when no preference has been saved yet.
		m_bMusicOn = util_sharedprf.GetBooleanSharedPreferences(this, GetConstantString(R.string.PRF_MUSIC), true);
		
		//First quastion
		AskNewQuestion();
    }
    
    @Override
	public void onDestroy() 
    {
		super.onDestroy();
		
		// Stops and releases the sound so the player does not outlive the activity.
		if(player != null)
		{
			player.stop();
			player.release();
			player=null;
		}
		
		// Cancels the countdown so no tick posts Fail to an activity that is being destroyed.
		if (m_Timer != null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Back asks for confirmation instead of leaving at once; the countdown keeps running while
        // the dialog is open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
        {
        	FinishByExit();
   	        
        	// Back is not passed to the superclass here, so the only way out is the dialog's OK
        	// button.
        	return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);  
    	
    	// With RESULT_OK, data must carry a "BTN" extra, because getExtras() is read without a
    	// null check.
    	if (requestCode == ACTIVITY_FAIL_REQUEST) 
    	{
    		if (resultCode == Activity.RESULT_OK)
    		{
    			// Buy balls is ignored after the one refill has been used.
    			int result = data.getExtras().getInt("BTN");
    			
    			// c_QUIT ends the game. With no other results started, this returns to the caller.
    			if (result == NoActivity.c_QUIT)  //Exit
    			{
    				finish();
    			}
    			else if ((result == NoActivity.c_BALLS) && (m_isBuyBalls == false))  //Buy Balls
    			{
    				// The refill keeps points, answers and the question counter, so play goes on
    				// at the same stage with three new lives.
    				m_isBuyBalls = true;
    				m_GameClass.iBalls = c_NUM_OF_BALLS;
    				SetBalls();
    				AskNewQuestion();
    			}
    			else if (result == NoActivity.c_NEW)  //Play Again
    			{
    				// Play Again resets the counters to the start, so SetQuestionsLevels rebuilds
    				// the first stage's pools. The streak is already 0 because Fail cleared it.
    				m_isBuyBalls = false;
					m_GameClass.iBalls = c_NUM_OF_BALLS;
    				m_GameClass.iAnswers = 0;
        			m_GameClass.iQuations = 0;
        			m_GameClass.iPoints = 0;
        			// The record is reloaded from preferences because Win may have raised it
        			// during the game that just ended.
        			m_GameClass.iRecord = util_sharedprf.GetIntSharedPreferences(this, GetConstantString(R.string.PRF_RECORD), 0);
					
        			m_txtAnswers.setText("00");
					m_txtPoints.setText("00");
					if (m_GameClass.iRecord == 0)
			        	m_txtRecord.setText("00");
			        else
			        {
			        	String sFormatted = GeneralUtil.ValueFormat.format(m_GameClass.iRecord, 1);
						m_txtRecord.setText(sFormatted);
			        }
					SetBalls();
					AskNewQuestion();
    			}
    		}
    	}
    	else if (requestCode == ACTIVITY_WIN_REQUEST)
    	{
    		if (resultCode == Activity.RESULT_OK)
    		{
    			// Any button other than quit asks the next question.
    			int result = data.getExtras().getInt("BTN");
    			
    			// Any button other than quit asks the next question, so a correct answer never
    			// calls AskNewQuestion itself; it happens only here.
    			if (result == OkActivity.c_QUIT)  //Exit
    			{
    				finish();
    			}
    			else
    			{
    				//Ask new question
    				AskNewQuestion();
    			}
    		}
    	}
    }
    
    /**
     * Shows the first iBalls ball views and hides the rest. For example, 2 lives shows balls 0 and
     * 1.
     */
    private void SetBalls()
    {
		// All three are hidden first so a lost life disappears, because the loop below only turns
		// views on.
		m_imgBalls[0].setVisibility(View.GONE);
		m_imgBalls[1].setVisibility(View.GONE);
		m_imgBalls[2].setVisibility(View.GONE);
		
		for (int i = 0; i < m_GameClass.iBalls; ++i)
		{
			m_imgBalls[i].setVisibility(View.VISIBLE);
		}
    }
    
    //========================================================================================
    //ASK QUESTIONS STUFF
    //========================================================================================
    private void AskNewQuestion()
    {
    	// Must run before the increment: it checks the counter value that applies to the question
    	// about to be asked.
    	SetQuestionsLevels();
    	
    	m_GameClass.iQuations++;
    	
    	//DrawRandom question
    	Random rand = new Random();
    	// Draws a type at random and removes it, so no type repeats until SetQuestionsLevels
    	// replaces or refills the pool.
    	int idx = rand.nextInt(saQuastion.size());
    	int value = saQuastion.get(idx);
    	saQuastion.remove(idx);
    	
    	// Every type in the pools has a branch here. A type id missing from this chain would leave
    	// the previous question on screen.
    	if (value == ASK_TYPE_GROUP)
    		BuildAskingGroup();
    	else if (value == ASK_TYPE_TEAM)
    		BuildAskingWhatTeam();  
    	else if (value == ASK_TYPE_WHO_AM_I)
    		BuildAskingWhoAmI(false);
    	else if (value == ASK_TYPE_WHO_AM_I_PIC)
    		BuildAskingWhoAmI(true);
    	else if (value == ASK_TYPE_POSITION)
    		BuildAskingPosition();
    	else if (value == ASK_TYPE_SAME_TEAM)
    		BuildAskingWhoOnSameTeam();
    	else if (value == ASK_TYPE_GROUP_PLAY)
    		BuildAskingPlayInGroup();
    	else if (value == ASK_TYPE_SAME_POS)
    		BuildAskingWhoOnSamePos();
    	else if (value == ASK_TYPE_WHAT_POS)
    		BuildAskingWhatPos();
    	else if (value == ASK_TYPE_WHO_AM_I_TEAM)
			BuildAskingWhoAmITeam(false);
 		else if (value == ASK_TYPE_WHO_AM_I_PIC_TEAM)
			BuildAskingWhoAmITeam(true);
 		else if (value == ASK_TYPE_WHO_PLAYER_IN_TEAM)
 			BuildAskingPlayerInTeam();
		else if (value == ASK_TYPE_STADIUM)
			BuildAskingStadium(true);
		else if (value == ASK_TYPE_STADIUM_PIC)
			BuildAskingStadium(false);
    	
    	// The countdown restarts for each question. Any old timer is cancelled first so two timers
    	// never decrement the same counter.
    	m_iCountTime = ANSWER_TIME;
    	if (m_Timer != null)
		{
			m_Timer.cancel();
			m_Timer = null;
		}
    	m_Timer = new Timer();
    	// Starts at once and ticks every 1000 ms. Each tick shows the count and then decrements
    	// it, so the timeout fires on the tick after 1 is shown.
    	m_Timer.schedule(new timeTask(), new Date(), 1000);

    }
    
    /**
     * Sets the question pool and team list for each stage, keyed on how many questions have been
     * asked. At 0, 4, 9, 12 and 16 a new pool replaces whatever is left of the old one; at 20, 25
     * and 30 only the team list grows.
     */
    private void SetQuestionsLevels()
    {
    	// Stage 1 covers questions 1 to 4, so one of these five types is left undrawn when stage 2
    	// replaces the pool.
    	if (m_GameClass.iQuations == 0)
    	{
    		Integer[] Questions = {
    				ASK_TYPE_GROUP, 
    				ASK_TYPE_TEAM, 
    				ASK_TYPE_WHO_AM_I_TEAM,
    				ASK_TYPE_WHO_AM_I_PIC_TEAM,
    				ASK_TYPE_STADIUM_PIC};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    		
    		//Teams
    		SetTeamsLevel(1);
    	}
    	else if (m_GameClass.iQuations == 4)
    	{
    		// Stage 2 draws five questions (counts 4 to 8) from six types.
    		Integer[] Questions = {ASK_TYPE_STADIUM, 
    				ASK_TYPE_GROUP_PLAY,
    				ASK_TYPE_WHO_AM_I_PIC,
    				ASK_TYPE_POSITION,
    				ASK_TYPE_SAME_TEAM,
    				ASK_TYPE_WHO_PLAYER_IN_TEAM};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    		
    		//Teams
    		SetTeamsLevel(1);
    	}
    	else if (m_GameClass.iQuations == 9)
    	{
    		// Stage 3 draws three questions (counts 9 to 11) from five types.
    		Integer[] Questions = {
    				ASK_TYPE_POSITION, 
    				ASK_TYPE_SAME_TEAM,
    				ASK_TYPE_WHO_PLAYER_IN_TEAM,
    				ASK_TYPE_WHO_AM_I,
    				ASK_TYPE_WHAT_POS
    				};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    		
    		//Teams
    		SetTeamsLevel(1);
    	}
    	else if (m_GameClass.iQuations == 12)
    	{
    		// Stage 4 draws four questions (counts 12 to 15) and widens the team list to level 2.
    		Integer[] Questions = {
    				ASK_TYPE_SAME_TEAM,
    				ASK_TYPE_WHO_PLAYER_IN_TEAM, 
    				ASK_TYPE_WHO_AM_I,
    				ASK_TYPE_WHAT_POS,
    				ASK_TYPE_SAME_POS};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    		
    		//Teams
    		SetTeamsLevel(2);
    	}
    	else if (m_GameClass.iQuations == 16)
    	{
    		// From count 16 no stage replaces this pool, so its seven types are used up by count
    		// 22. The empty check below then refills it, first at count 23.
    		Integer[] Questions = {
    				ASK_TYPE_WHO_AM_I_PIC,
    				ASK_TYPE_POSITION,
    				ASK_TYPE_SAME_TEAM,
    				ASK_TYPE_WHO_PLAYER_IN_TEAM,
    				ASK_TYPE_WHO_AM_I, 
    				ASK_TYPE_WHAT_POS,
    				ASK_TYPE_SAME_POS};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    		
    		//Teams
    		SetTeamsLevel(2);
    	}
    	else if (m_GameClass.iQuations == 20)
    	{
    		 //Teams
    		SetTeamsLevel(2);
    	}
    	else if (m_GameClass.iQuations == 25)
    	{
    		//Teams
    		SetTeamsLevel(3);
    	}
    	else if (m_GameClass.iQuations == 30)
    	{
    		//Teams
    		SetTeamsLevel(4);
    	}
    	
    	// Refills with the final seven harder types whenever the pool runs dry, so AskNewQuestion
    	// never calls nextInt(0).
    	if (saQuastion.size() == 0)
    	{
    		Integer[] Questions = {ASK_TYPE_WHO_AM_I_PIC, 
    				ASK_TYPE_POSITION, 
    				ASK_TYPE_SAME_TEAM,
    				ASK_TYPE_WHO_PLAYER_IN_TEAM,
    				ASK_TYPE_WHO_AM_I, 
    				ASK_TYPE_WHAT_POS,
    				ASK_TYPE_SAME_POS};
    		
    		saQuastion = new ArrayList<Integer>(Arrays.asList(Questions));
    	}
    }
    
    /**
     * Replaces saTeams with the list for the given level. Each higher level keeps the previous
     * entries and adds more, and any other level leaves saTeams unchanged.
     */
    private void SetTeamsLevel(int iLevel)
    {
    	if (iLevel == 1)
    	{
    		// Entries are 1-based positions in the list from GetTeams(0), turned into indices by
    		// subtracting 1 at each use.
    		Integer[] aTeams = {
    				1,
    				5,
    				15,
    				16,
    				19,
    				21,
    				25
    				};
    		
    		saTeams = new ArrayList<Integer>(Arrays.asList(aTeams));
    	}
    	else if (iLevel == 2)
    	{
    		Integer[] aTeams = {
    				1,
    				5,
    				15,
    				16,
    				19,
    				21,
    				25,
    				6,
    				13,
    				7,
    				24,
    				2,
    				3,
    				11,
    				26
    				};
    		
    		saTeams = new ArrayList<Integer>(Arrays.asList(aTeams));
    	}
    	else if (iLevel == 3)
    	{
    		Integer[] aTeams = {
    				1,
    				5,
    				15,
    				16,
    				19,
    				21,
    				25,
    				6,
    				13,
    				7,
    				24,
    				2,
    				3,
    				11,
    				26,
    				4,
    				9,
    				10,
    				17,
    				18,
    				27,
    				28,
    				29,
    				31
    				};
    		
    		saTeams = new ArrayList<Integer>(Arrays.asList(aTeams));
    	}
    	else if (iLevel == 4)
    	{
    		Integer[] aTeams = {
    				1,
    				5,
    				15,
    				16,
    				19,
    				21,
    				25,
    				6,
    				13,
    				7,
    				24,
    				2,
    				3,
    				11,
    				26,
    				4,
    				9,
    				10,
    				17,
    				18,
    				27,
    				28,
    				29,
    				31,
    				8,
    				12,
    				14,
    				20,
    				22,
    				23,
    				30,
    				32
    				};
    		
    		saTeams = new ArrayList<Integer>(Arrays.asList(aTeams));
    	}
    }
    
    /**
     * Asks which team is in the same group as the shown team. The correct answer is another team
     * from the same group, and the three other options are drawn from all teams.
     */
    private void BuildAskingGroup()
    {
    	m_CurrentAskType = ASK_TYPE_GROUP;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_GROUP));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int group_idx = (rand.nextInt(myDBSqlHelper.NUMBER_OF_GROUPS)) + 1;  //Draw 1 of the 8 groups
    	
    	// The asked team is removed from this group list, so the correct answer drawn below is
    	// always a different team of the same group.
    	List<db_team> group = m_DBclass.GetGroupFromList(teams, group_idx);
    	
    	int team_ask_idx_in_group = rand.nextInt(group.size());
    	
    	db_team team_asking = group.get(team_ask_idx_in_group);
    	
    	group.remove(team_ask_idx_in_group);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "teams/flag" + team_asking.idx;
		GameFuncs.SetImage(this, img_ask, sPath);
		
    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(team_asking.saTeamName));
    	txt.setVisibility(View.VISIBLE);
    	img_ask.setVisibility(View.VISIBLE);
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(team_asking.saTeamName);
    	
    	int team_ans_idx_in_group = rand.nextInt(group.size());
    	
    	db_team team_answer = group.get(team_ans_idx_in_group);
    	
    	m_CurrentAnswer.iTeamIdx = team_answer.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(team_answer.saTeamName);
    	m_CurrentAnswer.simgPathAns = "teams/flag" + team_answer.idx;
    	
    	List<db_team> answers = new ArrayList<myDBSqlHelper.db_team>(c_NUM_OF_ITEMS);
    	
    	answers.add(team_answer);
    	
    	// Options are drawn without replacement from the full team list, which still holds both
    	// the asked team and the answer team.
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int ans_idx = rand.nextInt(teams.size());
        	answers.add(teams.get(ans_idx));
        	teams.remove(ans_idx);
    	}
    	
    	// Shuffles the four options into the slots: each pass picks one of the 4 - i items still
    	// in the list and removes it. For example, with [A, B, C, D], picks 2, 0, 1, 0 fill the
    	// slots with C, A, D, B.
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			// The tag holds only the team id, which is all the listener compares for this type.
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
			
		    sPath = "teams/flag" + answers.get(ans_pos).idx;
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saTeamName));
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	
    	// The helper is closed once its queries for this question are done; the next builder
    	// queries it again.
    	m_DBclass.close();
    }
    
    /**
     * Asks which team a shown player plays for. The team comes from the current difficulty list,
     * and the player is a random one from it.
     */
    private void BuildAskingWhatTeam()
    {
    	m_CurrentAskType = ASK_TYPE_TEAM;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_TEAM));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(saTeams.size());
    	// Converts a 1-based entry from saTeams into an index in the teams list.
    	team_idx = saTeams.get(team_idx) - 1;
    	
    	db_team team_asking_answer = teams.get(team_idx);
    	
    	db_player player_asking = m_DBclass.GetRandomPlayer(team_asking_answer.idx);
    	
    	// Removes the correct team so the three other options are always different teams.
    	teams.remove(team_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "team" + team_asking_answer.idx + "/face" + player_asking.idx;
		GameFuncs.SetImage(this, img_ask, sPath);
		
    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(player_asking.saPlayerName));
    	txt.setVisibility(View.VISIBLE);
    	img_ask.setVisibility(View.VISIBLE);
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_asking.saPlayerName);
    	m_CurrentAnswer.iTeamIdx = team_asking_answer.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(team_asking_answer.saTeamName);
    	m_CurrentAnswer.simgPathAns = "teams/flag" + team_asking_answer.idx;
    	
    	List<db_team> answers = new ArrayList<myDBSqlHelper.db_team>(c_NUM_OF_ITEMS);
    	
    	answers.add(team_asking_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		answers.add(teams.get(_team_idx));
    		teams.remove(_team_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
			
		    sPath = "teams/flag" + answers.get(ans_pos).idx;
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saTeamName));
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}

    	m_DBclass.close();
    }
    
    /**
     * Asks to match a player's name to a face. With IsPic, the question shows a generic icon and
     * the name, and the options show faces only; otherwise the question shows the face, and the
     * options show names next to the generic icon.
     */
    private void BuildAskingWhoAmI(Boolean IsPic)
    {
    	if (IsPic)
    	{
    		m_CurrentAskType = ASK_TYPE_WHO_AM_I_PIC;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_WHO_AM_I_PIC));
    	}
    	else
    	{
    		m_CurrentAskType = ASK_TYPE_WHO_AM_I;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_WHO_AM_I));
    	}
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(saTeams.size());
    	team_idx = saTeams.get(team_idx) - 1;
    	
    	db_team team_asking_answer = teams.get(team_idx);
    	
    	db_player player_asking = m_DBclass.GetRandomPlayer(team_asking_answer.idx);
    	
    	// The asked team is removed so each other option comes from a different team, one random
    	// player from each.
    	teams.remove(team_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "team" + team_asking_answer.idx + "/face" + player_asking.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(player_asking.saPlayerName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_asking.saPlayerName);
    	
    	if (IsPic)
    	{
    		img_ask.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
            // In picture mode the question image is a generic icon, so the face appears only among
            // the options.
            img_ask.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
    	}
    	else
    	{
    		GameFuncs.SetImage(this, img_ask, sPath);
    		img_ask.setVisibility(View.VISIBLE);
    		txt.setVisibility(View.GONE);
    	}
    	
    	// The player's own team id is stored with the player id, because the listener requires
    	// both to match.
    	m_CurrentAnswer.iTeamIdx = player_asking.team_idx;
    	m_CurrentAnswer.iPlayerIdx = player_asking.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(player_asking.saPlayerName);
    	m_CurrentAnswer.simgPathAns = "team" + player_asking.team_idx + "/face" + player_asking.idx;
    	
    	List<db_player> answers = new ArrayList<myDBSqlHelper.db_player>(c_NUM_OF_ITEMS);
    	
    	answers.add(player_asking);
    	
    	// Each pass draws a team, takes one random player from it and removes the team, so the
    	// four options come from four different teams.
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		answers.add(m_DBclass.GetRandomPlayer(teams.get(_team_idx).idx));
    		
    		teams.remove(_team_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).team_idx;
    		c_answer.iPlayerIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "team" + answers.get(ans_pos).team_idx + "/" + "face" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			
			txt1.setText(SetLocaleName(answers.get(ans_pos).saPlayerName));
			// Picture mode shows faces without names; text mode shows names with the generic icon.
			if (IsPic)
			{
				GameFuncs.SetImage(this, image, sPath);
				image.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.GONE);
			}
			else
			{
				image.setVisibility(View.VISIBLE);
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
				txt1.setVisibility(View.VISIBLE);
			}
			
			answers.remove(ans_pos);
    	}
    	m_DBclass.close();
    }
    
    /**
     * Asks for a shown player's field position. The options are position labels from the
     * FIELD_POSITIONS array, compared as text.
     */
    private void BuildAskingPosition()
    {
    	m_CurrentAskType = ASK_TYPE_POSITION;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_POSITION));
    	
    	// Copied into a list so labels can be removed as they are drawn; the array must hold at
    	// least four labels.
    	String []arrPOS = getResources().getStringArray(R.array.FIELD_POSITIONS);
    	List<String> arrPOS_List = new ArrayList<String>(arrPOS.length);
    	for (int i = 0; i < arrPOS.length; ++i)
    		arrPOS_List.add(arrPOS[i]);
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(saTeams.size());
    	team_idx = saTeams.get(team_idx) - 1;
    	
    	db_team team_asking_answer = teams.get(team_idx);
    	
    	db_player player_asking = m_DBclass.GetRandomPlayer(team_asking_answer.idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "team" + team_asking_answer.idx + "/face" + player_asking.idx;
		GameFuncs.SetImage(this, img_ask, sPath);
    	
    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(player_asking.saPlayerName));
    	txt.setVisibility(View.VISIBLE);
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_asking.saPlayerName);
    	// iPos starts at 1, so position 3 reads the label at index 2.
    	m_CurrentAnswer.sPos_sGroup = arrPOS_List.get(player_asking.iPos - 1);
    	m_CurrentAnswer.stxtAns = m_CurrentAnswer.sPos_sGroup;
    	// The label also serves as the image key, which Fail loads with SetImagePosition for this
    	// type.
    	m_CurrentAnswer.simgPathAns = m_CurrentAnswer.sPos_sGroup;
    	
    	List<String> answers = new ArrayList<String>(c_NUM_OF_ITEMS);
    	
    	answers.add(arrPOS_List.get(player_asking.iPos - 1));
    	// Removes the correct label so the three other options are always different positions.
    	arrPOS_List.remove(player_asking.iPos - 1);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int pos_idx = rand.nextInt(arrPOS_List.size());
    		answers.add(arrPOS_List.get(pos_idx));
    		arrPOS_List.remove(pos_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.sPos_sGroup = answers.get(ans_pos);
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
			image.setVisibility(View.VISIBLE);
			// The image is chosen by label text, not by asset path.
			GameFuncs.SetImagePosition(this, image, answers.get(ans_pos));
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(answers.get(ans_pos));
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	m_DBclass.close();
    }
    
    /**
     * Asks which player is on the same team as the shown player. The correct answer is another
     * player of that team, and the three other options are players from three other teams.
     */
    private void BuildAskingWhoOnSameTeam()
    {
    	m_CurrentAskType = ASK_TYPE_SAME_TEAM;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_WHO_ON_SAME_TEAM));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(saTeams.size());
    	team_idx = saTeams.get(team_idx) - 1;
    	
    	db_team team_asking_answer = teams.get(team_idx);
    	
    	// Loads every player of the asked team; the team must have at least two players so a
    	// different one can be the answer.
    	List<db_player> players = m_DBclass.GetPlayers(teams.get(team_idx).idx, 0);
    	
    	teams.remove(team_idx);
    	
    	int player_ask_idx = rand.nextInt(players.size());
    	db_player player_asking = players.get(player_ask_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "team" + team_asking_answer.idx + "/face" + player_asking.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(player_asking.saPlayerName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_asking.saPlayerName);

		img_ask.setVisibility(View.VISIBLE);
		txt.setVisibility(View.VISIBLE);
		GameFuncs.SetImage(this, img_ask, sPath);
		
		// Removes the asked player so the answer is never the same person.
		players.remove(player_ask_idx);
		int player_ans_idx = rand.nextInt(players.size());
		db_player player_answer = players.get(player_ans_idx);
    	
    	m_CurrentAnswer.iTeamIdx = player_answer.team_idx;
    	m_CurrentAnswer.iPlayerIdx = player_answer.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(player_answer.saPlayerName);
    	m_CurrentAnswer.simgPathAns = "team" + player_answer.team_idx + "/face" + player_answer.idx;
    	
    	List<db_player> answers = new ArrayList<myDBSqlHelper.db_player>(c_NUM_OF_ITEMS);
    	
    	answers.add(player_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		answers.add(m_DBclass.GetRandomPlayer(teams.get(_team_idx).idx));
    		
    		teams.remove(_team_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).team_idx;
    		c_answer.iPlayerIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "team" + answers.get(ans_pos).team_idx + "/" + "face" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saPlayerName));
			
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	m_DBclass.close();
    }
    
    /**
     * Asks which group a shown team plays in. The options are labels from the GROUPS array,
     * compared as text.
     */
    private void BuildAskingPlayInGroup()
    {
    	m_CurrentAskType = ASK_TYPE_GROUP_PLAY;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_GROUP_PLAY));
    	
    	String []arrGroup = getResources().getStringArray(R.array.GROUPS);
    	List<String> arrGROUP_List = new ArrayList<String>(arrGroup.length);
    	for (int i = 0; i < arrGroup.length; ++i)
    		arrGROUP_List.add(arrGroup[i]);
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	// Draws a group number from 1 to NUMBER_OF_GROUPS, and then a team from that group.
    	int group_idx = (rand.nextInt(myDBSqlHelper.NUMBER_OF_GROUPS)) + 1;
    	
    	List<db_team> group = m_DBclass.GetGroupFromList(teams, group_idx);
    	
    	int team_ask_idx_in_group = rand.nextInt(group.size());
    	
    	db_team team_asking = group.get(team_ask_idx_in_group);
    	
    	group.remove(team_ask_idx_in_group);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "teams/flag" + team_asking.idx;
		GameFuncs.SetImage(this, img_ask, sPath);
    	
    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(team_asking.saTeamName));
    	txt.setVisibility(View.VISIBLE);
    	img_ask.setVisibility(View.VISIBLE);
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(team_asking.saTeamName);
    	// iGroup starts at 1, so it is decreased by one to index the labels.
    	m_CurrentAnswer.sPos_sGroup = arrGROUP_List.get(team_asking.iGroup - 1);
    	m_CurrentAnswer.stxtAns = m_CurrentAnswer.sPos_sGroup;
    	// Fail loads the image for this label with SetImageGroup.
    	m_CurrentAnswer.simgPathAns = m_CurrentAnswer.sPos_sGroup;
    	
    	List<String> answers = new ArrayList<String>(c_NUM_OF_ITEMS);
    	
    	answers.add(arrGROUP_List.get(team_asking.iGroup - 1));
    	// The correct label is removed so the three other options are different groups; GROUPS
    	// needs at least four labels.
    	arrGROUP_List.remove(team_asking.iGroup - 1);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int pos_idx = rand.nextInt(arrGROUP_List.size());
    		answers.add(arrGROUP_List.get(pos_idx));
    		arrGROUP_List.remove(pos_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.sPos_sGroup = answers.get(ans_pos);
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
			image.setVisibility(View.VISIBLE);
			// The option image comes from the group label, not from an asset path.
			GameFuncs.SetImageGroup(this, image, answers.get(ans_pos));
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(answers.get(ans_pos));
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	m_DBclass.close();
    }
    
    /**
     * Asks which player holds the same position as the shown player. The correct answer is a
     * player at that position from another team, and each other option is a player at one of the
     * other three positions, from yet another team.
     */
    private void BuildAskingWhoOnSamePos()
    {
    	String []arrPOS = getResources().getStringArray(R.array.FIELD_POSITIONS);
    	
    	// Holds exactly the four positions 1 to 4: one for the answer and one for each of the
    	// three other options, so the list is empty after the loop.
    	List<Integer> arrPOS_List = new ArrayList<Integer>(c_NUM_OF_ITEMS);
    	arrPOS_List.add(1);
    	arrPOS_List.add(2);
    	arrPOS_List.add(3);
    	arrPOS_List.add(4);
    	
    	m_CurrentAskType = ASK_TYPE_SAME_POS;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_TYPE_SAME_POS));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx_ask = rand.nextInt(saTeams.size());
    	team_idx_ask = saTeams.get(team_idx_ask) - 1;
    	
    	db_team team_asking = teams.get(team_idx_ask);
    	
    	db_player player_asking = m_DBclass.GetRandomPlayer(team_asking.idx);
    	
    	teams.remove(team_idx_ask);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "team" + team_asking.idx + "/face" + player_asking.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(player_asking.saPlayerName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_asking.saPlayerName);

		img_ask.setVisibility(View.VISIBLE);
		txt.setVisibility(View.VISIBLE);
		GameFuncs.SetImage(this, img_ask, sPath);
		
		//Find the answer
		int team_idx_ans = rand.nextInt(teams.size());
		db_team team_answer = teams.get(team_idx_ans);
		
		int pos_ans_idx = player_asking.iPos;
		
		List<db_player> players = m_DBclass.GetPlayers(team_answer.idx, pos_ans_idx);
		
		// remove(int) removes by index. Because the list holds 1..4 in order, position p is at
		// index p - 1; for example, position 3 leaves [1, 2, 4].
		arrPOS_List.remove(pos_ans_idx - 1);
		
		//Get a random player
		int player_idx_ans = rand.nextInt(players.size());
		db_player player_answer = players.get(player_idx_ans);
		
		teams.remove(team_idx_ans);
    	
    	m_CurrentAnswer.iTeamIdx = player_answer.team_idx;
    	m_CurrentAnswer.iPlayerIdx = player_answer.idx;
    	m_CurrentAnswer.iPos_sGroup = player_answer.iPos;
    	// The fail text adds the position label under the name, because the answer is judged on
    	// position.
    	m_CurrentAnswer.stxtAns = SetLocaleName(player_answer.saPlayerName) + "\n" + arrPOS[player_answer.iPos - 1];
    	m_CurrentAnswer.simgPathAns = "team" + player_answer.team_idx + "/face" + player_answer.idx;
    	
    	List<db_player> answers = new ArrayList<myDBSqlHelper.db_player>(c_NUM_OF_ITEMS);
    	
    	answers.add(player_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		
    		int pos_idx = rand.nextInt(arrPOS_List.size());
    		
    		// Each other option takes a position not used yet, so none shares the asked position;
    		// the team and position chosen must have at least one player.
    		List<db_player> ans_players = m_DBclass.GetPlayers(teams.get(_team_idx).idx, arrPOS_List.get(pos_idx));
    		
    		int idx = rand.nextInt(ans_players.size());
    		db_player player_ans = ans_players.get(idx);
    		
    		answers.add(player_ans);
    		
    		teams.remove(_team_idx);
    		arrPOS_List.remove(pos_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).team_idx;
    		c_answer.iPlayerIdx = answers.get(ans_pos).idx;
    		c_answer.iPos_sGroup = answers.get(ans_pos).iPos;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "team" + answers.get(ans_pos).team_idx + "/" + "face" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saPlayerName));
			
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	
    	m_DBclass.close();
    }
    
    /**
     * Asks which player holds a shown position. One of four positions is drawn, the correct answer
     * is a player at it from a difficulty-list team, and the three other options use the three
     * other positions.
     */
    private void BuildAskingWhatPos()
    {
    	String []arrPOS = getResources().getStringArray(R.array.FIELD_POSITIONS);
    	
    	List<Integer> arrPOS_List = new ArrayList<Integer>(c_NUM_OF_ITEMS);
    	arrPOS_List.add(1);
    	arrPOS_List.add(2);
    	arrPOS_List.add(3);
    	arrPOS_List.add(4);
    	
    	m_CurrentAskType = ASK_TYPE_WHAT_POS;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_TYPE_POS));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int pos_idx_ask = rand.nextInt(arrPOS_List.size());
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	// pos_idx_ask indexes the four-entry list, whose value is 1-based. For example, index 1
    	// gives position 2, and its label is arrPOS[1].
    	String sAnswerPos = arrPOS[arrPOS_List.get(pos_idx_ask) - 1];
    	txt.setText(sAnswerPos);
		img_ask.setVisibility(View.VISIBLE);
		txt.setVisibility(View.VISIBLE);
		GameFuncs.SetImagePosition(this, img_ask, sAnswerPos);
		
		//Find the answer
		int team_idx_ans = rand.nextInt(saTeams.size());
		team_idx_ans = saTeams.get(team_idx_ans) - 1;
		db_team team_answer = teams.get(team_idx_ans);
		
		List<db_player> players = m_DBclass.GetPlayers(team_answer.idx, arrPOS_List.get(pos_idx_ask));
		
		// Removed by index, leaving the three other positions for the other options, one each.
		arrPOS_List.remove(pos_idx_ask);
		
		//Get a random player
		int player_idx_ans = rand.nextInt(players.size());
		db_player player_answer = players.get(player_idx_ans);
		
		teams.remove(team_idx_ans);
    	
    	// The question names a position, so the search button and the lose screen get the answer
    	// player's English name instead.
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(player_answer.saPlayerName);
    	m_CurrentAnswer.iTeamIdx = player_answer.team_idx;
    	m_CurrentAnswer.iPlayerIdx = player_answer.idx;
    	m_CurrentAnswer.iPos_sGroup = player_answer.iPos;
    	m_CurrentAnswer.stxtAns = SetLocaleName(player_answer.saPlayerName);
    	m_CurrentAnswer.simgPathAns = "team" + player_answer.team_idx + "/face" + player_answer.idx;
    	
    	List<db_player> answers = new ArrayList<myDBSqlHelper.db_player>(c_NUM_OF_ITEMS);
    	
    	answers.add(player_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		
    		int pos_idx = rand.nextInt(arrPOS_List.size());
    		
    		List<db_player> ans_players = m_DBclass.GetPlayers(teams.get(_team_idx).idx, arrPOS_List.get(pos_idx));
    		
    		int idx = rand.nextInt(ans_players.size());
    		db_player player_ans = ans_players.get(idx);
    		
    		answers.add(player_ans);
    		
    		teams.remove(_team_idx);
    		arrPOS_List.remove(pos_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).team_idx;
    		c_answer.iPlayerIdx = answers.get(ans_pos).idx;
    		c_answer.iPos_sGroup = answers.get(ans_pos).iPos;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    String sPath = "team" + answers.get(ans_pos).team_idx + "/" + "face" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saPlayerName));
			
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	
    	m_DBclass.close();
    }
    
    /**
     * Stadium question in two forms. With IsPic, the type is ASK_TYPE_STADIUM: the question shows
     * the name next to a generic icon, and the options show stadium pictures. Without it, the type
     * is ASK_TYPE_STADIUM_PIC: the question shows the picture, and the options show names.
     */
    private void BuildAskingStadium(Boolean IsPic)
    {
    	if (IsPic)
    	{
    		m_CurrentAskType = ASK_TYPE_STADIUM;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_TYPE_STADIUM));
    	}
    	else
    	{
    		m_CurrentAskType = ASK_TYPE_STADIUM_PIC;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_TYPE_STADIUM_PIC));
    	}
    	
    	// Drawn from all stadiums with no difficulty list; at least four are needed for the
    	// options.
    	List<db_stadium> stadiums = m_DBclass.GetStadiums();
    	
    	Random rand = new Random();
    	
    	int stadium_idx = rand.nextInt(stadiums.size());
    	
    	db_stadium stadium_asking_answer = stadiums.get(stadium_idx);
    	
    	// Removing the asked stadium keeps the three other options distinct from it.
    	stadiums.remove(stadium_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "stadiums/stadium" + stadium_asking_answer.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(stadium_asking_answer.saName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(stadium_asking_answer.saName);
    	
    	if (IsPic)
    	{
    		img_ask.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
            img_ask.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
    	}
    	else
    	{
    		GameFuncs.SetImage(this, img_ask, sPath);
    		img_ask.setVisibility(View.VISIBLE);
    		txt.setVisibility(View.GONE);
    	}
    	
    	m_CurrentAnswer.iStadiumIdx = stadium_asking_answer.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(stadium_asking_answer.saName);
    	m_CurrentAnswer.simgPathAns = "stadiums/stadium" + stadium_asking_answer.idx;
    	
    	List<db_stadium> answers = new ArrayList<myDBSqlHelper.db_stadium>(c_NUM_OF_ITEMS);
    	
    	answers.add(stadium_asking_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _stadium_idx = rand.nextInt(stadiums.size());
    		answers.add(stadiums.get(_stadium_idx));
    		
    		stadiums.remove(_stadium_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iStadiumIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "stadiums/stadium" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			
			txt1.setText(SetLocaleName(answers.get(ans_pos).saName));
			if (IsPic)
			{
				GameFuncs.SetImage(this, image, sPath);
				image.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.GONE);
			}
			else
			{
				image.setVisibility(View.VISIBLE);
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
				txt1.setVisibility(View.VISIBLE);
			}
			
			answers.remove(ans_pos);
    	}

    	m_DBclass.close();
    }
    
    /**
     * Asks to match a team's name to its flag, drawing from all teams rather than the difficulty
     * list. With IsPic, the question shows the name, and the options show flags; otherwise the
     * question shows the flag, and the options show names.
     */
    private void BuildAskingWhoAmITeam(Boolean IsPic)
    {
    	if (IsPic)
    	{
    		m_CurrentAskType = ASK_TYPE_WHO_AM_I_PIC_TEAM;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_WHO_AM_I_PIC_TEAM));
    	}
    	else
    	{
    		m_CurrentAskType = ASK_TYPE_WHO_AM_I_TEAM;
    		m_txtToAsk.setText(GetConstantString(R.string.ASKING_WHO_AM_I_TEAM));
    	}
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(teams.size());
    	
    	db_team team_asking_answer = teams.get(team_idx);

    	// The correct team is removed so the three other options are always different teams.
    	teams.remove(team_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "teams/flag" + team_asking_answer.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(team_asking_answer.saTeamName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(team_asking_answer.saTeamName);
    	
    	if (IsPic)
    	{
    		img_ask.setVisibility(View.VISIBLE);
            txt.setVisibility(View.VISIBLE);
            img_ask.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
    	}
    	else
    	{
    		GameFuncs.SetImage(this, img_ask, sPath);
    		img_ask.setVisibility(View.VISIBLE);
    		txt.setVisibility(View.GONE);
    	}
    	
    	m_CurrentAnswer.iTeamIdx = team_asking_answer.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(team_asking_answer.saTeamName);
    	m_CurrentAnswer.simgPathAns = "teams/flag" + team_asking_answer.idx;
    	
    	List<db_team> answers = new ArrayList<myDBSqlHelper.db_team>(c_NUM_OF_ITEMS);
    	
    	answers.add(team_asking_answer);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		answers.add(teams.get(_team_idx));
    		teams.remove(_team_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "teams/flag" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			
			txt1.setText(SetLocaleName(answers.get(ans_pos).saTeamName));
			if (IsPic)
			{
				GameFuncs.SetImage(this, image, sPath);
				image.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.GONE);
			}
			else
			{
				image.setVisibility(View.VISIBLE);
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_ask_player));
				txt1.setVisibility(View.VISIBLE);
			}
			
			answers.remove(ans_pos);
    	}

    	m_DBclass.close();
    }
  
    /**
     * Asks which player belongs to the shown team. The correct answer is a random player of that
     * team, and the other options are one player each from three other teams.
     */
    private void BuildAskingPlayerInTeam()
    {
    	m_CurrentAskType = ASK_TYPE_WHO_PLAYER_IN_TEAM;
    	
    	m_txtToAsk.setText(GetConstantString(R.string.ASKING_TYPE_PLAYER_IN_TEAM));
    	
    	List<db_team> teams = m_DBclass.GetTeams(0);
    	
    	Random rand = new Random();
    	
    	int team_idx = rand.nextInt(saTeams.size());
    	team_idx = saTeams.get(team_idx) - 1;
    	
    	db_team team_asking_answer = teams.get(team_idx);
    	
    	// Removed so no other option can come from the shown team.
    	teams.remove(team_idx);
    	
    	ImageView img_ask = (ImageView)findViewById(R.id.id_img_ask);
		String sPath = "teams/flag" + team_asking_answer.idx;

    	TextView txt = (TextView)findViewById(R.id.id_txt_ask);
    	txt.setText(SetLocaleName(team_asking_answer.saTeamName));
    	
    	//Set the current answer
    	m_CurrentAnswer.stxtQue = SetLocaleAsk(team_asking_answer.saTeamName);
    	
    	GameFuncs.SetImage(this, img_ask, sPath);
    	img_ask.setVisibility(View.VISIBLE);
    	txt.setVisibility(View.VISIBLE);
    	
    	db_player player_asking = m_DBclass.GetRandomPlayer(team_asking_answer.idx);
    	
    	m_CurrentAnswer.iTeamIdx = player_asking.team_idx;
    	m_CurrentAnswer.iPlayerIdx = player_asking.idx;
    	m_CurrentAnswer.stxtAns = SetLocaleName(player_asking.saPlayerName);
    	m_CurrentAnswer.simgPathAns = "team" + player_asking.team_idx + "/face" + player_asking.idx;
    	
    	List<db_player> answers = new ArrayList<myDBSqlHelper.db_player>(c_NUM_OF_ITEMS);
    	
    	answers.add(player_asking);
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS - 1; ++i)
    	{
    		int _team_idx = rand.nextInt(teams.size());
    		answers.add(m_DBclass.GetRandomPlayer(teams.get(_team_idx).idx));
    		
    		teams.remove(_team_idx);
    	}
    	
    	for (int i = 0; i < c_NUM_OF_ITEMS; ++i)
    	{
    		int ans_pos = rand.nextInt(c_NUM_OF_ITEMS - i);
    		answer_class c_answer = new answer_class();
    		c_answer.iTeamIdx = answers.get(ans_pos).team_idx;
    		c_answer.iPlayerIdx = answers.get(ans_pos).idx;
    		String answerID = "id_ly_answer" + Integer.toString(i + 1);
		    int resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			LinearLayout ly = (LinearLayout)findViewById(resID2);
			ly.setTag(c_answer);
			
			answerID = "id_img_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			ImageView image = (ImageView)findViewById(resID2);
		    sPath = "team" + answers.get(ans_pos).team_idx + "/" + "face" + answers.get(ans_pos).idx;
			
			answerID = "id_txt_answer" + Integer.toString(i + 1);
		    resID2 = getResources().getIdentifier(answerID, "id", c_PACKAGE_NAME);
			TextView txt1 = (TextView)findViewById(resID2);
			txt1.setText(SetLocaleName(answers.get(ans_pos).saPlayerName));
			
			GameFuncs.SetImage(this, image, sPath);
			image.setVisibility(View.VISIBLE);
			txt1.setVisibility(View.VISIBLE);
			
			answers.remove(ans_pos);
    	}
    	
    	m_DBclass.close();
    }
    //========================================================================================
    //========================================================================================
    
    //========================================================================================
    // WIN & FAIL STUFF
    //========================================================================================
    private void Win(int points)
    {
		// Scores a correct answer, saves the streak, total and record, refreshes the counters and
		// opens OkActivity. The next question is asked only from onActivityResult.
		SetMusic(R.raw.clapp);
    	
    	m_GameClass.iAnswersInArow++;
    	
    	//Check highest ANSW In ARROW
    	int iAnswersInArow = util_sharedprf.GetIntSharedPreferences(this, GetConstantString(R.string.PRF_ANSWERS_IN_ROW), 0);
		// The best streak in preferences is overwritten only when this game's streak beats it.
		if (m_GameClass.iAnswersInArow > iAnswersInArow)
		{
			util_sharedprf.SetIntSharedPreferences(this, GetConstantString(R.string.PRF_ANSWERS_IN_ROW), m_GameClass.iAnswersInArow);
		}
    	
    	//Check what the time it was and add points by factor
    	float factor;
    	
    	// Scales the points by time left. With 30 seconds: 20 or more gives the full amount, 10 to
    	// 19 gives two thirds, and less gives one third.
    	if (m_iCountTime >= (2 * ANSWER_TIME / 3))
    		factor = 1;
    	else if (m_iCountTime >= (1 * ANSWER_TIME / 3))
    		factor = 0.66666667f;
    	else
    		factor = 0.33333334f;
    	
    	m_GameClass.iAnswers++;
    	
    	// Truncates toward zero. For example, 150 points at two thirds gives 100, and 50 points at
    	// one third gives 16.
    	int points_with_factor = (int)(points * factor);
    	
    	m_GameClass.iPoints += points_with_factor;
    	
    	// The total is saved on every win, so points count even if the game is left mid-way.
    	m_GameClass.iTotalPoints += points_with_factor;
    	util_sharedprf.SetIntSharedPreferences(this, GetConstantString(R.string.PRF_TOTAL_SCORE), m_GameClass.iTotalPoints);
    	
    	// The record is saved as soon as this game's points pass it, not only when the game ends.
    	if (m_GameClass.iPoints > m_GameClass.iRecord)
    	{
    		m_GameClass.iRecord = m_GameClass.iPoints;
    		util_sharedprf.SetIntSharedPreferences(this, GetConstantString(R.string.PRF_RECORD), m_GameClass.iRecord);
    	}
    	
    	String sAns;
    	// Pads to two digits, so 7 shows as "07".
    	if (m_GameClass.iAnswers < 10)
    		sAns = "0" + Integer.toString(m_GameClass.iAnswers);
    	else
    		sAns = Integer.toString(m_GameClass.iAnswers);
    	m_txtAnswers.setText(sAns);
    	
    	String sFormatted;
    	sFormatted = GeneralUtil.ValueFormat.format(m_GameClass.iPoints, 1);
		m_txtPoints.setText(sFormatted);
		
		sFormatted = GeneralUtil.ValueFormat.format(m_GameClass.iRecord, 1);
		m_txtRecord.setText(sFormatted);
		
		Intent i = new Intent(this, OkActivity.class); 
		i.putExtra("ANSWERS", Integer.toString(m_GameClass.iAnswers));
		i.putExtra("POINTS", Integer.toString(m_GameClass.iPoints));
		i.putExtra("RECORD", Integer.toString(m_GameClass.iRecord));
		startActivityForResult(i, ACTIVITY_WIN_REQUEST);
    }
    
    /**
     * Handles a wrong tap or a timeout. It plays the failure sound, takes a life and refreshes the
     * counters. If lives remain it shows the correct answer inline; otherwise it sends the game
     * summary to NoActivity.
     */
    private void Fail()
    {
    	SetMusic(R.raw.boo);
    	
    	//Show correct answer
		final LinearLayout lyAns = (LinearLayout)findViewById(R.id.id_fail_ans_ly);
		// Chooses how the correct answer's image is loaded: an asset path, a position label or a
		// group label. The lose screen receives the same code.
		int iImageType = GameFuncs.IMAGE_TYPE_IMG;
		// Position and group questions keep a label in simgPathAns; all other types keep an asset
		// path there.
		if (m_CurrentAskType == ASK_TYPE_POSITION)
			iImageType = GameFuncs.IMAGE_TYPE_POS;
		else if (m_CurrentAskType == ASK_TYPE_GROUP_PLAY)
			iImageType = GameFuncs.IMAGE_TYPE_GROUP;
		m_GameClass.iAnswersInArow = 0;
		m_GameClass.iBalls--;
		
		String sAns;
    	// Answers are shown here too, because the counter is reset on Play Again and must be
    	// redrawn.
    	if (m_GameClass.iAnswers < 10)
    		sAns = "0" + Integer.toString(m_GameClass.iAnswers);
    	else
    		sAns = Integer.toString(m_GameClass.iAnswers);
    	m_txtAnswers.setText(sAns);
    	
    	String sFormatted;
    	if (m_GameClass.iPoints == 0)
    		m_txtPoints.setText("00");
    	else
    	{
    		sFormatted = GeneralUtil.ValueFormat.format(m_GameClass.iPoints, 1);
			m_txtPoints.setText(sFormatted);
    	}
    	
    	if (m_GameClass.iRecord == 0)
    		m_txtRecord.setText("00");
    	else
    	{
    		sFormatted = GeneralUtil.ValueFormat.format(m_GameClass.iRecord, 1);
    		m_txtRecord.setText(sFormatted);
    	}
    		
		// Redraws the balls after the decrement, so the life just lost disappears at once.
		SetBalls();
		
		//Check if no lifes (no balls)
		if (m_GameClass.iBalls > 0)
		{
			// With lives left, the correct answer is shown on the panel. The panel's OK button
			// asks the next question.
			lyAns.setVisibility(View.VISIBLE);
			TextView txtAnswer = (TextView)findViewById(R.id.id_fail_ans_txt);
			txtAnswer.setText(m_CurrentAnswer.stxtAns);
			
			ImageView imgAns = (ImageView)findViewById(R.id.id_fail_ans_pic);
			
			if (iImageType == GameFuncs.IMAGE_TYPE_IMG)
				GameFuncs.SetImage(this, imgAns, m_CurrentAnswer.simgPathAns);
			else if (iImageType == GameFuncs.IMAGE_TYPE_POS)
				GameFuncs.SetImagePosition(this, imgAns, m_CurrentAnswer.simgPathAns);
			else if (iImageType == GameFuncs.IMAGE_TYPE_GROUP)
				GameFuncs.SetImageGroup(this, imgAns, m_CurrentAnswer.simgPathAns);
		}
		else
		{
			// With no lives left, NoActivity gets the summary, the correct answer and the image
			// kind. Its result returns to onActivityResult with ACTIVITY_FAIL_REQUEST.
			Intent i = new Intent(this, NoActivity.class); 
			i.putExtra("ANSWERS", Integer.toString(m_GameClass.iAnswers));
			i.putExtra("POINTS", Integer.toString(m_GameClass.iPoints));
			i.putExtra("RECORD", Integer.toString(m_GameClass.iRecord));
			i.putExtra("ANSWER", m_CurrentAnswer.stxtAns);
			i.putExtra("PATH", m_CurrentAnswer.simgPathAns);
			i.putExtra("QUESTION", m_CurrentAnswer.stxtQue);
			i.putExtra("IS_ASSET_IMAGE", iImageType);
			// The refill is offered only if this game has not used it yet.
			i.putExtra("IS_BUY", (!m_isBuyBalls));
			startActivityForResult(i, ACTIVITY_FAIL_REQUEST);
		}
    }
    //========================================================================================
    //========================================================================================
    
    //========================================================================================
    // LOCALE NAMES
    //========================================================================================
    private String SetLocaleAsk(String []saNames)
    {
    	// Always returns the English entry. The question text sent to search and to the lose
    	// screen uses this name, whatever the display language.
    	return saNames[0];  //English
    }
    
    /**
     * Returns the English name, or, when the chosen language has its own entry that is different,
     * that entry above the English one in brackets.
     */
    private String SetLocaleName(String []saNames)
    {
    	String sName;
    	sName = saNames[0];  //English
    	if (m_iCurrentLangauage > 0)  //English is zero
    	{
    		// Missing entries may appear as Java null or as the text "null"; both fall back to
    		// English alone.
    		if ((saNames[m_iCurrentLangauage] != null) && (!saNames[m_iCurrentLangauage].equals("null")))
    		{
    			// When the localized name equals the English one, only one copy is shown.
    			if (!saNames[0].equals(saNames[m_iCurrentLangauage]))
    				sName = saNames[m_iCurrentLangauage] + "\n" + "(" + saNames[0] + ")";
    		}
    	}
    	
    	return sName;
    }
    //========================================================================================
    //========================================================================================
    
    private void FinishByExit()
	{
		// Applies the language again so the dialog's strings come from the chosen language.
		util_Language.SetCurrentLanguage(this);
    	
    	new AlertDialog.Builder(this)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(GetConstantString(R.string.TXT_OK_EXIT))
        .setMessage(GetConstantString(R.string.TXT_OK_EXIT_MSG))
        .setPositiveButton(GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
            
        	@Override
			public void onClick(DialogInterface dialog, int which)
            {
            	// Only the OK button ends the activity; Cancel just closes the dialog.
            	finish();
            }

        })
        .setNegativeButton(GetConstantString(R.string.BTN_CANCEL), new DialogInterface.OnClickListener() {
            
        	@Override
			public void onClick(DialogInterface dialog, int which)
            {
            }
        })
        .show();
	}
    //========================================================================================
    //========================================================================================
    
    //========================================================================================
    // MUSIC
    //========================================================================================
    private void SetMusic(int rawResId)
    {
    	// When music is off nothing plays and any earlier player is kept as it is.
    	if (m_bMusicOn)
    	{
    		// Makes the volume keys adjust the music stream while sounds play.
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		//Release the previous sound before creating a new one
    		if (player != null)
    		{
    			player.release();
    			player = null;
    		}
    	    player = MediaPlayer.create(this, rawResId);
    	    // MediaPlayer.create returns null when the sound cannot be created, so playback is
    	    // skipped then.
    	    if (player != null)
    	    {
    	    	player.setLooping(false); 
    	    	player.start(); 
    	    }
    	}
    }
    //========================================================================================
    //========================================================================================
    
    //========================================================================================
    // TIMER
    //========================================================================================
    private class timeTask extends TimerTask
    {
    	/**
    	 * Runs once per second on the Timer's own thread. All screen work is posted to the UI
    	 * thread, and the shared counter is decremented here on each tick.
    	 */
    	@Override
    	public void run()
    	{
    		//Check if time is over => Fail
    		if (m_iCountTime <= 0)
    		{
    			// Stops the timer after posting Fail(), so a timeout costs exactly one life. The
    			// catch also cancels it, so a failed post does not keep firing. A tap handled
    			// before the posted Fail() has already cleared m_Timer, and then the timeout is
    			// dropped.
    			try
    			{
    				runOnUiThread(new Runnable(){

                        @Override
                        public void run() 
                        {
                            if (m_Timer != null)
                            {
                                m_Timer = null;
                                Fail();
                            }
                        }
    				});
    				
    				//Stop the timer
    				if (m_Timer != null)
    				{
    					m_Timer.cancel();
    				}
    			}
    			catch (Exception e)
    			{
    				if (m_Timer != null)
        			{
        				m_Timer.cancel();
        				m_Timer = null;
        			}
    			}
    			
    		}
    		else
    		{
    			// Shows the seconds left, padded to two digits, so 5 shows as "05".
    			runOnUiThread(new Runnable(){

                    @Override
                    public void run() 
                    {
                    	String sTime;
                        if (m_iCountTime < 10)
                        	sTime = "0" + Integer.toString(m_iCountTime);
                        else
                        	sTime = Integer.toString(m_iCountTime);
                        
                        m_txtTime.setText(sTime);
                    }
				});
    		}
    		
    		// Decrements after the check, so the tick that sees 0 fires the timeout, and the
    		// counter then goes below zero on a timer that is already cancelled.
    		--m_iCountTime;
    	}
    }
    //========================================================================================
    //========================================================================================
    
    //========================================================================================
    // GENERAL FUNCTIONS
    //========================================================================================
    private String GetConstantString(int resId)
    {
    	// Looks up a string resource in the current configuration, so it follows the language
    	// applied in onCreate and FinishByExit.
    	return getResources().getString(resId);
    }
    //========================================================================================
    //========================================================================================
}
