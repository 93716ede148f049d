package com.elnoro.classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;
import com.elnoro.worldcuptrivia.R;

/**
 * Asks the user to rate the app with a radio group and two buttons. Later closes the screen. Rank
 * resets the stored rank counter to 0 and then opens the app's store page, or shows a thank-you
 * toast, depending on the checked option.
 */
public class RankActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the language from the user selection
		util_Language.SetCurrentLanguage(this);

		// The dialog view title name
		setTitle(GetConstantString(R.string.RANK_TITLE));

		// Set the screen
		setContentView(R.layout.activity_rank);

		final RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.RankGroup);

		Button btnClose = (Button) findViewById(R.id.Later);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnRank = (Button) findViewById(R.id.Rank);
		btnRank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Set the Rank count to zero in order to restart again the
				// rank message
				util_sharedprf.SetIntSharedPreferences(RankActivity.this, GetConstantString(R.string.PRF_RANK_COUNT), 0);

				// Calling finish only marks the activity to close, so the rest of this handler
				// still runs and may start the store page.
				finish();

				int iSelected = mRadioGroup.getCheckedRadioButtonId();

				Boolean bPlayRank = false;

				// Both radio0 and radio1 lead to the store page; any other checked id, including
				// none checked, shows the thanks toast instead.
				switch (iSelected) {

				case R.id.radio0:

					bPlayRank = true;

					break;

				case R.id.radio1:

					bPlayRank = true;

					break;

				}
				if (bPlayRank)

				{

					RankApp();

				} else

				{
					Toast.makeText(
							RankActivity.this,
							GetConstantString(R.string.RANK_THANKS),
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	private String GetConstantString(int id)

	{
		return getResources().getString(id);
	}

	/**
	 * Tries the rank URI first and then the install URI, reusing the same intent; a toast appears
	 * only when neither can be opened.
	 */
	private void RankApp()

	{
		// Open the app's Google Play ranking page
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The target comes from the google_play_rank_path string resource, so changing that
		// resource changes the page that opens.
		i.setData(Uri.parse(GetConstantString(R.string.google_play_rank_path)));
		try {
			startActivity(i);

		} catch (ActivityNotFoundException e) {

			// Google Play not available, fall back to the install path

			i.setData(Uri
					.parse(GetConstantString(R.string.google_play_install_path)));

			try {
				startActivity(i);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, GetConstantString(R.string.RANK_ERROR),
						Toast.LENGTH_SHORT).show();

			}

		}
	}
}
