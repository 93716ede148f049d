/*
 * Runs the start screen of the trivia game. It shows the player's level and points from shared
 * preferences, promotes the level when the game has stored a long enough streak of right answers,
 * plays menu music, and links to the game, sharing, rating, web pages and the Google Play Games
 * leaderboards and achievements. onCreate wires the views and copies the bundled database on a
 * background task. onResume runs UpdateLevel, then UpdateScore, then the music. Actions that need
 * Play Games set a pending flag and start sign-in when not connected, and onSignInSucceeded
 * completes them.
 */
package com.elnoro.worldcuptrivia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elnoro.classes.LanActivity;
import com.elnoro.classes.RankActivity;
import com.elnoro.tools.db.CopyDB;
import com.elnoro.utils.GeneralUtil;
import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.IOException;
import java.util.Iterator;

/**
 * Extends BaseGameActivity, which supplies getApiClient, isSignedIn, beginUserInitiatedSignIn,
 * signOut and the sign-in callbacks that the pending flags below rely on.
 */
public class StartActivity extends BaseGameActivity
{
	/**
	 * Streak step: level n needs at least n times this many answers in a row to advance, so level
	 * 1 needs 5 and level 5 needs 25.
	 */
	final static int ANS_IN_ROW_RES = 5;
	/**
	 * Bonus step: advancing from level n adds n times this to the total score, so level 1 pays
	 * 2000 and level 5 pays 10000.
	 */
	final static int ANS_IN_ROW_POINTS_RES = 2000;
	private LinearLayout m_ly_NewRecord;
	private LinearLayout m_ly_NewLevel;
	/**
	 * Record, total score and level are cached in onCreate. UpdateScore compares the record and
	 * score with the stored values to notice a rise and push it to the leaderboards.
	 */
	private int m_iCurrentRecord = 0;
	private int m_iCurrentScore = 0;
	private int m_iCurrentLevel = 0;
	final int RC_RESOLVE = 5000;
	/**
	 * Passed as the request code when the Play Games leaderboard and achievement screens are
	 * started.
	 */
	final int RC_UNUSED = 5001;
	/**
	 * Pending-action flags: each is set before an action that may need sign-in, and
	 * onSignInSucceeded clears it after completing that action.
	 */
	private boolean m_bLeaderBoardRequest = false;
	private boolean m_bAchievementsRequest = false;
	private boolean m_bUpdateScoreRequest = false;
	private boolean m_bSyncRequest = false;
	private boolean m_bMusicOn;
	/**
	 * Mirrors the stored sign-in preference. It decides whether the sign-out menu item shows and
	 * whether UpdateScore may start sign-in on its own.
	 */
	private boolean m_bIsSignIn = false;
	/**
	 * Holds at most one playing sound. SetMusic creates one only when this is null, and Stop
	 * releases it and sets it back to null.
	 */
	private MediaPlayer player = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		util_Language.SetCurrentLanguage(this);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_start);
		
		
		Button play = (Button) findViewById(R.id.id_btn_play);
		play.setOnClickListener
		(
			new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(StartActivity.this, GameActivity.class);
					startActivity(i);
				}
			}
		);
		
		Button leader_board = (Button) findViewById(R.id.id_start_leader_board);
		leader_board.setOnClickListener
		(
			new OnClickListener()
			{
				public void onClick(View v)
				{
					// The flag is set first so that, if the user is not signed in,
					// onSignInSucceeded can submit the scores and open the boards once sign-in
					// completes.
					m_bLeaderBoardRequest = true;
					ShowLeaderboardsRequested();
				}
			}
		);
		
		
		Button achievements = (Button) findViewById(R.id.id_btn_achievements);
		achievements.setOnClickListener
		(
			new OnClickListener()
			{
				public void onClick(View v)
				{
					m_bAchievementsRequest = true;
					ShowAchievementsRequested();
				}
			}
		);
		
		ImageView Share_achiv = (ImageView) findViewById(R.id.id_start_share_achiv);
		Share_achiv.setOnClickListener
		(
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(StartActivity.this, ShareActivity.class);
					startActivity(i);
				}
			}
		);
		
		
		m_ly_NewRecord = (LinearLayout) findViewById(R.id.id_start_ly_new_record);
		Button NewRecordOk = (Button) findViewById(R.id.id_start_new_record_ok);
		NewRecordOk.setOnClickListener
		(
			new OnClickListener()
			{
				public void onClick(View v)
				{
					// Hides the new-record panel, then takes the same leaderboard path as the main
					// leaderboard button.
					m_ly_NewRecord.setVisibility(View.GONE);
					m_bLeaderBoardRequest = true;
					ShowLeaderboardsRequested();
				}
			}
		);
		
		ImageButton NewRecordClose = (ImageButton) findViewById(R.id.id_start_close_new_record);
		NewRecordClose.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					m_ly_NewRecord.setVisibility(View.GONE);
				}
			}
		);
		
		m_ly_NewLevel = (LinearLayout) findViewById(R.id.id_start_new_level_ly);
		Button NewLevelOk = (Button) findViewById(R.id.id_start_new_level_ok);
		NewLevelOk.setOnClickListener
		(
			new OnClickListener()
			{
				public void onClick(View v)
				{
					m_ly_NewLevel.setVisibility(View.GONE);
					m_bAchievementsRequest = true;
					ShowAchievementsRequested();
				}
			}
		);
		
		ImageButton NewLevelClose = (ImageButton) findViewById(R.id.id_start_new_level_close);
		NewLevelClose.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					m_ly_NewLevel.setVisibility(View.GONE);
				}
			}
		);
		
		ImageView menu_Settings = (ImageView) findViewById(R.id.id_start_btn_settings);
		menu_Settings.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					showMenu(v);
				}
			}
		);
		
		
		final ImageView menu_Music = (ImageView) findViewById(R.id.id_start_btn_music);
		// Music defaults to on when the preference was never saved, and the icon is set to match
		// before any click.
		m_bMusicOn = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_MUSIC),true);
		if(m_bMusicOn){
			menu_Music.setImageDrawable(GetConstantDrawable(R.drawable.music_on));
		} else {
			menu_Music.setImageDrawable(GetConstantDrawable(R.drawable.music_off));
		}
		menu_Music.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					// Turning music off saves the choice and releases the player. Turning it on
					// sets the flag before SetMusic, which checks it, so the looping menu track
					// starts at once.
					if(m_bMusicOn){
						menu_Music.setImageDrawable(GetConstantDrawable(R.drawable.music_off));
						m_bMusicOn = false;
						util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_MUSIC),false);
						Stop();
					} else {
						menu_Music.setImageDrawable(GetConstantDrawable(R.drawable.music_on));
						m_bMusicOn = true;
						util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_MUSIC),true);
						SetMusic(R.raw.start_main,true);
					}
				}
			}
		);
		
		
		ImageView menu_Share = (ImageView) findViewById(R.id.id_start_btn_share);
		menu_Share.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					String sCaption = getResources().getString(R.string.SHARE_CAPTION);
					String sBody = getResources().getString(R.string.SHARE_BODY);
					String sLink = getResources().getString(R.string.google_play_install_path);
					String sSend = getResources().getString(R.string.SHARE_SEND);
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					// This flag marks the share target to be cleared from this task when the task
					// is reset.
					shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, sCaption);
					// The text is the body and the store link, each preceded by a blank line. The
					// popup menu's share item builds the same intent.
					shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n"+sBody+"\n\n"+sLink);
					startActivity(Intent.createChooser(shareIntent, sSend));
				}
			}
		);
		
		ImageView menu_Rank = (ImageView) findViewById(R.id.id_start_btn_rank);
		menu_Rank.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					Intent i = new Intent(StartActivity.this, RankActivity.class);
					startActivity(i);
				}
			}
		);
		
		ImageView menu_More = (ImageView) findViewById(R.id.id_start_btn_more);
		menu_More.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(GetConstantString(R.string.web_site)));
					startActivity(in);
				}
			}
		);
		
		ImageView menu_Fifa = (ImageView) findViewById(R.id.id_start_btn_fifa_web_site);
		menu_Fifa.setOnClickListener
		(
			new OnClickListener()
			{
				
				public void onClick(View v)
				{
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(GetConstantString(R.string.fifa_web_site)));
					startActivity(in);
				}
			}
		);
		
		
		// The cached totals default to 0 and the level to 1 when nothing is stored yet.
		m_iCurrentRecord = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_RECORD), 0) ;
		m_iCurrentScore = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0) ;
		m_iCurrentLevel = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_LEVEL), 1) ;
		m_bIsSignIn = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_SIGN_IN),false);
		
		// Launch counter for the rating prompt. It starts at 1, and while it is positive it is
		// checked and then incremented on each creation. Trace: values 1 to 6 just count up; at 7
		// RankActivity opens and 8 is stored, and the prompt comes again at 14. A stored value of
		// 0 or less stops both the prompt and the counting.
		int iVal = util_sharedprf.GetIntSharedPreferences(StartActivity.this,getResources().getString(R.string.PRF_RANK_COUNT),1);
		
		if(iVal > 0 ) {
			if(iVal%7 == 0){
				Intent i = new Intent(StartActivity.this, RankActivity.class);
				startActivity(i);
			}
			iVal++;
			util_sharedprf.SetIntSharedPreferences(StartActivity.this,getResources().getString(R.string.PRF_RANK_COUNT),iVal);
		}
		
		// Copies and opens the bundled database off the main thread through asyncSetMyDB.
		new asyncSetMyDB().execute();
		
	}
	
	/**
	 * Builds the settings popup from my_menu on every tap, so the sign-out item's visibility
	 * matches the sign-in flag at that moment.
	 */
	public void showMenu(View v)
	{
		
	    PopupMenu popup = new PopupMenu(StartActivity.this, v);
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
	    {
	        // Handles the chosen item. Sync and sign-out also change the sign-in state, and false
	        // is returned for every item.
	        public boolean onMenuItemClick(MenuItem item)
	        {
	        	switch (item.getItemId())
		        {
			        case R.id.menu_share:
			        {
				    	String sCaption = getResources().getString(R.string.SHARE_CAPTION);
						String sBody = getResources().getString(R.string.SHARE_BODY);
						String sLink = getResources().getString(R.string.google_play_install_path);
						String sSend = getResources().getString(R.string.SHARE_SEND);
						Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, sCaption);
						shareIntent.putExtra(Intent.EXTRA_TEXT, "\n\n"+sBody+"\n\n"+sLink);
						startActivity(Intent.createChooser(shareIntent, sSend));
				    	break;
			        }
		        
		        	case R.id.menu_rank:
		        	{
		        		Intent rank = new Intent(StartActivity.this, RankActivity.class);
		        		startActivity(rank);
		        		break;
		        	}
		        
		        	case R.id.menu_more:
		        	{
		        		Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse(GetConstantString(R.string.web_site)));
		        		startActivity(more);
		        		break;
		        	}
		        
		        	case R.id.menu_mail:
		        	{
		        		
		        		// Opens a mail composer addressed to the help address, with the app name
		        		// plus Support as the subject.
		        		Intent in = new Intent(Intent.ACTION_VIEW,
		        			Uri.parse("mailto:" + GetConstantString(R.string.help_mail)));
		        		in.putExtra(Intent.EXTRA_SUBJECT, GetConstantString(R.string.app_name) + " Support");
		        		startActivity(in);
		        		break;
		        	}
		        	case R.id.menu_local:
		        	{
		        		Intent local = new Intent(StartActivity.this, LanActivity.class);
		        		startActivity(local);
		        		break;
		        	}
		        	case R.id.menu_sync:
		        	
		        		// Same flag pattern as the leaderboard button: without sign-in, the sync
		        		// runs later from onSignInSucceeded.
		        		m_bSyncRequest = true;
		        		SyncLeaderboardsRequested();
		        		break;
		        	
		        	case R.id.menu_sign_out:
		            	// Sign-out clears both the flag and the stored preference, so UpdateScore
		            	// will not start sign-in automatically afterwards.
		            	signOut();
		            	m_bIsSignIn = false;
		            	util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_SIGN_IN),false);
		            	break;
		        
		        } 
	        	return false;
	        }
	    });

	    popup.inflate(R.menu.my_menu);
	    // the sign-out item is only shown while signed in
	    if(m_bIsSignIn){
		    // The entry is chosen by its position in the inflated menu, so reordering my_menu
		    // changes which item this toggles.
		    popup.getMenu().getItem(6).setVisible(true);
	    } else {
	    	popup.getMenu().getItem(6).setVisible(false);
	    }
	    popup.show();
	}
	
	public void onResume()
	{
		super.onResume();
		// UpdateLevel runs first because a promotion adds its bonus to the stored total score,
		// which UpdateScore then reads and displays. If a new-level sound starts there, the record
		// sound in UpdateScore does not replace it.
		UpdateLevel();
		UpdateScore();
		// The menu music comes last, so a new-level or record sound played above keeps the player.
		SetMusic(R.raw.start_main,true);
		
		ImageView Share_achiv = (ImageView) findViewById(R.id.id_start_share_achiv);
		
		// The level is reread because UpdateLevel may have just raised it. The share-achievement
		// icon appears only from level 2 on, and INVISIBLE keeps its space in the layout.
		int level = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_LEVEL), 1);
		if(level > 1){
			Share_achiv.setVisibility(View.VISIBLE);
		} else {
			Share_achiv.setVisibility(View.INVISIBLE);
		}
		
	}

	public void onPause()
	{
		super.onPause();
		// Music stops when the screen leaves the foreground, and onResume starts it again.
		Stop();
	}

	public void onDestroy()
	{
		super.onDestroy();
		Stop();
	}

	/**
	 * Does nothing when no player exists, so pause, destroy and the music toggle may call it in
	 * any order.
	 */
	private void Stop()
	{
		if(player != null){
			player.stop();
			player.release();
			player = null;
		}
	}
	
	@Override
	public void onSignInFailed()
	{
		// Clearing the stored flag keeps UpdateScore from starting sign-in again on the next
		// resume.
		util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_SIGN_IN),false);
		m_bIsSignIn = false;
	}

	@Override
	public void onSignInSucceeded()
	{
		// Each pending flag completes the action that triggered sign-in. More than one may be set,
		// and they run in this order. Scores are submitted from the cached fields.
		if (m_bLeaderBoardRequest)
		{

			m_ly_NewRecord.setVisibility(View.GONE);
			m_bLeaderBoardRequest = false;
			Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_PB), m_iCurrentRecord);
		    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_TP), m_iCurrentScore);
			ShowLeaderboardsRequested();
		}
		if (m_bAchievementsRequest)
		{
			m_ly_NewLevel.setVisibility(View.GONE);
			m_bAchievementsRequest = false;
			Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_PB), m_iCurrentRecord);
		    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_TP), m_iCurrentScore);
			// Achievements are unlocked from the local level flags before the list opens.
			UnlockLevels();
			ShowAchievementsRequested();
		}
		if (m_bUpdateScoreRequest)
		{
			m_bUpdateScoreRequest = false;
			Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_PB), m_iCurrentRecord);
		    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_TP), m_iCurrentScore);
		}
		if (m_bSyncRequest)
		{
			m_bSyncRequest = false;
			syncLevels();
			syncScore(getString(R.string.leaderboard_TP),GetConstantString(R.string.PRF_TOTAL_SCORE));
			syncScore(getString(R.string.leaderboard_PB),GetConstantString(R.string.PRF_RECORD));
		}
		
		// Sign-in is recorded after the pending actions, so a later UpdateScore can reconnect
		// without a tap when it finds a new score.
		util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_SIGN_IN),true);
		m_bIsSignIn = true;
	}
	
	/**
	 * Runs on the asyncSetMyDB worker thread. A failing createDataBase becomes an Error, and a
	 * failing openDataBase passes its SQLException on, so neither failure is swallowed here.
	 */
	private void CopyMyDB()
	{
		CopyDB myDbHelper = new CopyDB(this);
		 
		try
		{
			myDbHelper.createDataBase();	 
		}
		catch (IOException ioe)
		{
			throw new Error("Unable to create database");
		}
 
		try
		{
			myDbHelper.openDataBase();
		}
		catch(SQLException sqle)
		{
			throw sqle;
		}
	}
	
	/**
	 * Detects a higher record or total in preferences, shows the record panel with a clap sound
	 * for a record, and writes the points line. Trace: a cached record of 300, a stored record of
	 * 450 and a stored total of 9000 put 450 and the points label on the panel, and the main line
	 * shows the formatted 9000 followed by the formatted 450 in brackets.
	 */
	private void UpdateScore()
	{
		Boolean isUpdate = false;
		int record = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_RECORD), 0) ;
		TextView Mainpoints = (TextView) findViewById(R.id.id_start_points);
		TextView points = (TextView) findViewById(R.id.id_start_new_record_points);
		String sPoints;
		String formatted;
		
		if(m_iCurrentRecord < record){
			SetMusic(R.raw.clapp,false);
			m_iCurrentRecord = record;
			m_ly_NewRecord.setVisibility(View.VISIBLE);
			points.setText(Integer.toString(record) +" "+ GetConstantString(R.string.TXT_POINTS));
			isUpdate = true;
		}
		
		int iVal = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0) ;
		
		if(m_iCurrentScore < iVal){
			m_iCurrentScore = iVal;
			isUpdate = true;
		}
		
		formatted = GeneralUtil.ValueFormat.format(iVal, 1);
		sPoints = formatted +" "+ GetConstantString(R.string.TXT_POINTS);
		
		// The bracketed record appears only once some record above 0 exists.
		if(record > 0 ){
			formatted = GeneralUtil.ValueFormat.format(record, 1);
			sPoints = sPoints +" ( "+ formatted + " )"; 
		}
		
		Mainpoints.setText(sPoints);
		
		// A rise goes to both leaderboards at once when connected. Otherwise, if the user signed
		// in before, sign-in is started and onSignInSucceeded sends the scores.
		if(isUpdate){
			if (isSignedIn()){
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_PB), m_iCurrentRecord);
			    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_TP), m_iCurrentScore);
			    
			} else if (m_bIsSignIn){
				m_bUpdateScoreRequest = true;
				beginUserInitiatedSignIn();
			}
		}
	}

	/**
	 * Reads the stored level and answer streak, promotes at most one level per call when the
	 * streak meets that level's threshold, and updates the main level views.
	 */
	private void UpdateLevel()
	{
		ImageView MainLevelimg = (ImageView) findViewById(R.id.id_start_level_img);
		TextView MainLeveltxt = (TextView) findViewById(R.id.id_start_level_txt);
		ImageView Levelimg = (ImageView) findViewById(R.id.id_start_new_level_img);
		TextView Leveltxt = (TextView) findViewById(R.id.id_start_new_level_txt);
		TextView Levelpoints = (TextView) findViewById(R.id.id_start_new_level_extra_points);
		String[] saLevels = getResources().getStringArray(R.array.LEVELS);
		int iAnswersInRow = 0;
		m_iCurrentLevel = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_LEVEL), 1) ;
		iAnswersInRow = util_sharedprf.GetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_ANSWERS_IN_ROW),0);
		// The streak is reset right after it is read, so each streak is judged once, on the first
		// resume after the game stored it.
		util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_ANSWERS_IN_ROW),0);
		
		// Cases 1 to 5 follow one pattern. Level 6 cannot advance, and any other stored level
		// matches no case and leaves the views as they are.
		switch(m_iCurrentLevel)
		{
			case 1:
			{
				// Promotion path: plays the new-level sound, fills and shows the new-level panel,
				// adds the bonus to the stored total, sets this level's unlock flag for
				// UnlockLevels and stores the next level.
				if(iAnswersInRow >= ANS_IN_ROW_RES){
					SetMusic(R.raw.new_level,false);
					Levelimg.setImageDrawable(getResources().getDrawable(R.drawable.level2));
					// The array index is the level minus one, so saLevels[1] names level 2, and
					// the array needs at least six entries.
					Leveltxt.setText(saLevels[1]);
					Levelpoints.setText(ANS_IN_ROW_POINTS_RES*1 + " "+ GetConstantString(R.string.TXT_EXTRA_POINTS) );
					m_ly_NewLevel.setVisibility(View.VISIBLE);
					int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_TOTAL_SCORE),score+ANS_IN_ROW_POINTS_RES*1);
					util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL1_UNLOCK),true);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),2 );
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level2));
					MainLeveltxt.setText(saLevels[1]);
					
				}else{
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level1));
					MainLeveltxt.setText(saLevels[0]);
				}
				break;
			}
			case 2:
			{
				if(iAnswersInRow >= ANS_IN_ROW_RES*2){
					SetMusic(R.raw.new_level,false);
					Levelimg.setImageDrawable(getResources().getDrawable(R.drawable.level3));
					Leveltxt.setText(saLevels[2]);
					Levelpoints.setText(ANS_IN_ROW_POINTS_RES*2 + " "+ GetConstantString(R.string.TXT_EXTRA_POINTS) );
					m_ly_NewLevel.setVisibility(View.VISIBLE);
					int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_TOTAL_SCORE),score+ANS_IN_ROW_POINTS_RES*2);
					util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL2_UNLOCK),true);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),3 );
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level3));
					MainLeveltxt.setText(saLevels[2]);
					
				}else{
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level2));
					MainLeveltxt.setText(saLevels[1]);
				}
				break;
			}
			case 3:
			{
				// Trace: at level 3 a streak of 16 meets the threshold of 15, so 6000 is added to
				// the total score, the level-3 unlock flag is set, level 4 is stored and the main
				// views show level 4.
				if(iAnswersInRow >= ANS_IN_ROW_RES*3){
					SetMusic(R.raw.new_level,false);
					Levelimg.setImageDrawable(getResources().getDrawable(R.drawable.level4));
					Leveltxt.setText(saLevels[3]);
					Levelpoints.setText(ANS_IN_ROW_POINTS_RES*3 + " "+ GetConstantString(R.string.TXT_EXTRA_POINTS) );
					m_ly_NewLevel.setVisibility(View.VISIBLE);
					int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_TOTAL_SCORE),score+ANS_IN_ROW_POINTS_RES*3);
					util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL3_UNLOCK),true);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),4 );
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level4));
					MainLeveltxt.setText(saLevels[3]);
					
				}else{
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level3));
					MainLeveltxt.setText(saLevels[2]);
				}
				break;
			}
			case 4:
			{
				if(iAnswersInRow >= ANS_IN_ROW_RES*4){
					SetMusic(R.raw.new_level,false);
					Levelimg.setImageDrawable(getResources().getDrawable(R.drawable.level5));
					Leveltxt.setText(saLevels[4]);
					Levelpoints.setText(ANS_IN_ROW_POINTS_RES*4 + " "+ GetConstantString(R.string.TXT_EXTRA_POINTS) );
					m_ly_NewLevel.setVisibility(View.VISIBLE);
					int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_TOTAL_SCORE),score+ANS_IN_ROW_POINTS_RES*4);
					util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL4_UNLOCK),true);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),5 );
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level5));
					MainLeveltxt.setText(saLevels[4]);
					
				}else{
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level4));
					MainLeveltxt.setText(saLevels[3]);
				}
				break;
			}
			case 5:
			{
				if(iAnswersInRow >= ANS_IN_ROW_RES*5){
					SetMusic(R.raw.new_level,false);
					Levelimg.setImageDrawable(getResources().getDrawable(R.drawable.level6));
					Leveltxt.setText(saLevels[5]);
					Levelpoints.setText(ANS_IN_ROW_POINTS_RES*5 + " "+ GetConstantString(R.string.TXT_EXTRA_POINTS) );
					m_ly_NewLevel.setVisibility(View.VISIBLE);
					int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_TOTAL_SCORE),score+ANS_IN_ROW_POINTS_RES*5);
					util_sharedprf.SetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL5_UNLOCK),true);
					util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),6);
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level6));
					MainLeveltxt.setText(saLevels[5]);
					
				}else{
					MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level5));
					MainLeveltxt.setText(saLevels[4]);
				}
				break;
			}
			case 6:
			{
				MainLevelimg.setImageDrawable(getResources().getDrawable(R.drawable.level6));
				MainLeveltxt.setText(saLevels[5]);
				break;
			}
		}
	}
	
	/**
	 * Unlocks one Play Games achievement for each level-unlock flag that is set, with flags 1 to 5
	 * mapped in order to five achievements. It needs a connected client, so it is called only
	 * after sign-in.
	 */
	private void UnlockLevels()
	{
		Boolean bVal; 
		bVal = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL1_UNLOCK),false);
		if(bVal){
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_amateur));
		}
		bVal = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL2_UNLOCK),false);
		if(bVal){
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_semi_professional));
		}
		bVal = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL3_UNLOCK),false);
		if(bVal){
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_professional));
		}
		bVal = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL4_UNLOCK),false);
		if(bVal){
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_master));
		}
		bVal = util_sharedprf.GetBooleanSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL5_UNLOCK),false);
		if(bVal){
			Games.Achievements.unlock(getApiClient(), getString(R.string.achievement_world_class));
		}
		
	}
	
	/**
	 * When connected, submits both cached scores before opening the list of all leaderboards, so
	 * the list shows the current values. Otherwise it starts sign-in and relies on the pending
	 * flag.
	 */
	private void ShowLeaderboardsRequested()
	{
		if (isSignedIn())
		{
			Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_PB), m_iCurrentRecord);
		    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_TP), m_iCurrentScore);
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
		}
		else
		{
			beginUserInitiatedSignIn();
		}
	}
	
	private void ShowAchievementsRequested()
	{
		if (isSignedIn())
		{
			UnlockLevels();
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		}
		else
		{
			beginUserInitiatedSignIn();
		}
	}
	
	/**
	 * Pulls the level and both scores from Play Games into preferences. All three loads finish
	 * asynchronously in result callbacks.
	 */
	private void SyncLeaderboardsRequested()
	{
		if (isSignedIn())
		{
			syncLevels();
			syncScore(getString(R.string.leaderboard_TP),GetConstantString(R.string.PRF_TOTAL_SCORE));
			syncScore(getString(R.string.leaderboard_PB),GetConstantString(R.string.PRF_RECORD));
		}
		else
		{
			beginUserInitiatedSignIn();
		}
	}

	/**
	 * Loads achievements with a forced reload and counts the unlocked achievements at the front of
	 * the buffer, stopping at the first locked one.
	 */
	private void syncLevels()
	{
		Games.Achievements.load(getApiClient(), true).setResultCallback
		(
			new ResultCallback<Achievements.LoadAchievementsResult>()
			{
				
				public void onResult(Achievements.LoadAchievementsResult result)
				{
					AchievementBuffer aBuffer = result.getAchievements();
					Iterator<Achievement> aIterator = aBuffer.iterator();
					int count = 0;
					// count the leading run of unlocked achievements
					while(aIterator.hasNext())
					{
						Achievement ach = aIterator.next();
						if(ach.getState() == Achievement.STATE_UNLOCKED){
							count++;
						} else {
							break;
						}
					}
					// The buffer is closed once counting is done, before preferences are touched.
					aBuffer.close();
					// The level is one past the number of unlocked achievements. With two
					// unlocked, the level becomes 3. Like the scores, the server only ever raises
					// the stored level, so a promotion reached offline is kept.
					if(count + 1 > util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_LEVEL), 1)){
						util_sharedprf.SetIntSharedPreferences(StartActivity.this,GetConstantString(R.string.PRF_LEVEL),count+1);
						// UpdateLevel then redraws for the new level, and it also reads and clears
						// the stored streak.
						m_iCurrentLevel = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_LEVEL), 0) ;
						UpdateLevel();
					}
						
					
				}
			}
		);
	}
	
	/**
	 * Reads the player's score on one leaderboard and stores it under score_ID only if it is above
	 * the local value. Local 1200 against a server 1500 stores 1500, while local 1800 keeps 1800.
	 */
	private void syncScore(String sLeaderBoard, final String score_ID)
	{
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(),sLeaderBoard,2,0).setResultCallback
		(
			new ResultCallback <Leaderboards.LoadPlayerScoreResult>()
			{
				public void onResult(Leaderboards.LoadPlayerScoreResult result)
				{
					// Any exception while reading or storing the score is caught and ignored, and
					// the local values stay as they were.
					try{
						LeaderboardScore playerScore = result.getScore();
						int score = util_sharedprf.GetIntSharedPreferences(StartActivity.this, score_ID, 0);
						// The long raw score is cast to int when it is stored.
						if(score < playerScore.getRawScore()){
							util_sharedprf.SetIntSharedPreferences(StartActivity.this,score_ID,(int) playerScore.getRawScore() );
							// Both fields are reloaded because score_ID may be either key. Since
							// the cached fields now equal the stored values, UpdateScore only
							// redraws the points line and neither shows the record panel nor
							// submits again.
							m_iCurrentRecord = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_RECORD), 0) ;
							m_iCurrentScore = util_sharedprf.GetIntSharedPreferences(StartActivity.this, GetConstantString(R.string.PRF_TOTAL_SCORE), 0) ;
							UpdateScore();
						}
					}
					catch(Exception ex)
					{

					}
				}
			}
		);	
	}
	
	/**
	 * Starts the resource only when music is on and nothing is playing, so a running sound is
	 * never replaced. The volume keys are tied to the music stream first.
	 */
	private void SetMusic(int r, Boolean loop){
		if(m_bMusicOn && player == null ){
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = MediaPlayer.create(this,r);
			player.setLooping(loop);
			player.start();
		}
	}
	
	private String GetConstantString(int s){
		return getResources().getString(s);
	}
	
	private Drawable GetConstantDrawable(int d){
		return getResources().getDrawable(d);
	}
	
	/**
	 * A background task whose only job is CopyMyDB. The pre and post hooks do nothing, and the
	 * result is always null.
	 */
	class asyncSetMyDB extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();	        
		}

		@Override
		protected String doInBackground(String... args)
		{
			CopyMyDB();
			return null;
			
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			
		}
	}



}
