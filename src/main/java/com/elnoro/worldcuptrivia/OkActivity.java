/*
 * Shows the result of a round in landscape: the answers, points and record strings passed in as
 * intent extras, plus an ad banner. It hands the caller which way the screen was left, through a
 * "BTN" extra. The Next button returns c_NEXT at once. The back key first opens a confirmation
 * dialog, and only its OK button returns c_QUIT. The ad helper is built in onCreate, its ads are
 * created on each onResume, and they are destroyed in onDestroy.
 */
package com.elnoro.worldcuptrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.classes.myAdMobClass;
import com.elnoro.utils.util_Language;

public class OkActivity extends Activity 
{
	private myAdMobClass mMyAdMobClass = null;
	private LinearLayout mView_ADMobLayout;

	/**
	 * Values for the "BTN" result extra that let the caller tell Next (1) from a confirmed quit
	 * (2); both are sent with RESULT_OK.
	 */
	public static final int c_NEXT = 1;
	public static final int c_QUIT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		util_Language.SetCurrentLanguage(this);

		String sPoints = "";
		String sAnswers = "";
		String sRecord = "";
		
		Intent sender = getIntent();
		// If the launching intent carries no extras, getExtras() returns null and the call throws;
		// the activity then reports RESULT_CANCELED and finishes.
		try
		{
			sAnswers = sender.getExtras().getString("ANSWERS");
			sPoints = sender.getExtras().getString("POINTS");
			sRecord = sender.getExtras().getString("RECORD");
		}
		catch (Exception e)
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}

		setContentView(R.layout.activity_ok);
		
		TextView txtAnswers = (TextView)findViewById(R.id.id_ok_txt_answers);
		txtAnswers.setText(sAnswers);
		
		TextView txtPoints = (TextView)findViewById(R.id.id_ok_txt_points);
		txtPoints.setText(sPoints);

		TextView txtRecord = (TextView)findViewById(R.id.id_ok_txt_record);
		txtRecord.setText(sRecord);

		//Next
		Button btnNext = (Button)findViewById(R.id.id_ok_next);
		btnNext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BTN", c_NEXT);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		// The layout container is handed to the ad helper for its banner; CreateAds is only called
		// later, from onResume.
		mView_ADMobLayout = (LinearLayout) findViewById(R.id.id_ly_ads);
		mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout);
	}

	@Override
	protected void onDestroy() 
	{
	  super.onDestroy();
	  if(mMyAdMobClass != null)
		  mMyAdMobClass.DestroyAds();
	}

	@Override
	protected void onResume() 
	{
		// Runs on every resume, so ads are created again when returning to this screen, and the
		// push-up transition also plays then.
		if(mMyAdMobClass != null)
			mMyAdMobClass.CreateAds();

		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean bResult = true;

	    // A back press never reaches super.onKeyDown, so the confirmation dialog takes the place
	    // of the default back handling; every other key goes to the superclass.
	    if( (keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) 
	    {
	    	bResult = false;
	    	FinishByExit();
	    }
	    else
	    {
	    	bResult = super.onKeyDown(keyCode, event);
	    }

	    return bResult;
	}

	/**
	 * Only the positive button ends the activity (RESULT_OK, BTN = c_QUIT); Cancel just dismisses
	 * the dialog and the screen stays open.
	 */
	private void FinishByExit()
	{
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher)
	    .setTitle(GetConstantString(R.string.TXT_OK_EXIT))
	    .setMessage(GetConstantString(R.string.TXT_OK_EXIT_MSG))
	    .setPositiveButton(GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	Intent returnIntent = new Intent();
				returnIntent.putExtra("BTN", c_QUIT);
				setResult(RESULT_OK, returnIntent);
	            finish();
	        }
	    })
	    .setNegativeButton(GetConstantString(R.string.BTN_CANCEL), new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            // do nothing
	        }
	    })
	    .show();
	}
	private String GetConstantString(int id)
	{
		return getResources().getString(id);
	}
}
