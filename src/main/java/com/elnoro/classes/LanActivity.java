/*
 * Shows a spinner for choosing the app language and stores the choice as an int position in shared
 * preferences. The spinner starts at the saved position, with a default of 0. Selecting a
 * different position shows a notice and saves the new position under two preference keys, and
 * confirming the notice closes the screen.
 */
package com.elnoro.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.elnoro.utils.util_Language;
import com.elnoro.utils.util_sharedprf;
import com.elnoro.worldcuptrivia.R;

public class LanActivity extends Activity

{

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Hide top blue bar , must be called before the content view
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set the language according to the user selection
		util_Language.SetCurrentLanguage(this);

		setContentView(R.layout.activity_langauge);

		// Select Always language spinnet
		Spinner sp_lan = (Spinner) findViewById(R.id.id_st_lan_sp);

		// Change the language according to the user selection
		sp_lan.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// If different then display message
				int iVal = util_sharedprf.GetIntSharedPreferences(
						LanActivity.this,
						GetConstantString(R.string.PRF_ST_LAN),
						0);

				// The selection is compared with the saved value, so a callback for the position
				// already saved (such as the one from the initial setSelection) does nothing. For
				// example, with 1 saved, choosing 2 shows the notice and saves 2.
				if (position != iVal)

				{
					LangauageChangeMassage();

					// The saved value is read again from the spinner, so the preferences store the
					// position the user just chose.
					iVal = parent.getSelectedItemPosition();

					// Save in the preferences the new language
					util_sharedprf.SetIntSharedPreferences(LanActivity.this,
							GetConstantString(R.string.PRF_ST_LAN),
							iVal);

					// The same position is also written under PRF_ST_LAN_NEW, a separate key from
					// PRF_ST_LAN.
					util_sharedprf
							.SetIntSharedPreferences(LanActivity.this,
									GetConstantString(R.string.PRF_ST_LAN_NEW),
									iVal);

				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

				// Do nothing.

			}

		}));

		int iVal = util_sharedprf.GetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_ST_LAN), 0);

		// Runs after the listener is attached, and the stored position decides the spinner's
		// starting item.
		sp_lan.setSelection(iVal);

	}

	private void LangauageChangeMassage()

	{
		// The only button closes the activity, so this screen ends once the user confirms the
		// language notice.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_info)
				.setTitle(
						GetConstantString(R.string.ST_LOCALE))
				.setMessage(
						GetConstantString(R.string.ST_LOCALE_MSG))
				.setPositiveButton(
						GetConstantString(R.string.BTN_OK),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which)

							{

								finish();

							}

						}).show();
	}

	private String GetConstantString(int id)

	{
		return getResources().getString(id);
	}

}
