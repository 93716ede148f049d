/*
 * Runs an in-app purchase of a single product and reports the outcome to the calling activity
 * through setResult. Billing setup starts in onCreate, and a successful setup queries the
 * inventory. An owned and verified purchase is consumed right away. Otherwise a dialog offers the
 * purchase flow, whose result comes back through onActivityResult into the purchase listener,
 * which verifies the purchase and consumes it. A successful consume finishes the activity with
 * RESULT_OK, and every error path goes through alert, which finishes it with RESULT_CANCELED.
 */
package com.elnoro.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elnoro.util.IabHelper;
import com.elnoro.util.IabResult;
import com.elnoro.util.Inventory;
import com.elnoro.util.Purchase;
import com.elnoro.utils.GeneralUtil;
import com.elnoro.utils.util_Language;
import com.elnoro.worldcuptrivia.R;

public class UpgradeActivity extends Activity

{

	/**
	 * Becomes true only after billing setup succeeds, and onDestroy disposes the helper only then.
	 */
	private boolean			mBool_IsHelperOK	= false;
	// *****BILLING Variables*****
	// (arbitrary) request code for the purchase flow
	static final int		RC_REQUEST			= 10001;
	public final static String	SKU_THREE_BALLS	= "world_cup_trivia_balls";

	// Billing hepler
	IabHelper				mHelper;

	// Set once the purchase flow has been requested
	boolean					mBool_UpgradeREquest	= false;

	// Inventory
	Inventory				mInventory				= null;

	/**
	 * Developer payload sent with each purchase request; verifyDeveloperPayload requires a
	 * purchase in state 0 to carry exactly this value.
	 */
	static final String				PAYLOAD				= "world_cup_trivia_payload";
	private String					m_sSKU_PRO			= "";

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		// Holds the same product id as SKU_THREE_BALLS and is used for the inventory lookup, the
		// purchase launch and the SKU check after purchase.
		m_sSKU_PRO = "world_cup_trivia_balls";

		util_Language.SetCurrentLanguage(this);
		setContentView(R.layout.activity_upgrade);

		String base64EncodedPublicKey = BuildPublicKey();

		// Every later billing call goes through this helper, and none of them may run before setup
		// reports success.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		setProgressBarIndeterminateVisibility(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()

		{
			public void onIabSetupFinished(IabResult result)

			{
				if (!result.isSuccess())

				{
					alert("Problem setting up in-app billing: " + result);
				}

				else

				{
					mBool_IsHelperOK = true;
					// The inventory is queried only after a successful setup, because the helper
					// is not usable before then.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}

			}
		});

	}

	// *****BILLING Listeners*****
	// Listener that's called when we finish querying the items
	// and subscriptions we own
	IabHelper.QueryInventoryFinishedListener	mGotInventoryListener	= new IabHelper.QueryInventoryFinishedListener()

															{
		public void onQueryInventoryFinished(IabResult result,
				com.elnoro.util.Inventory inventory)

				{
					// A failed query closes the screen as canceled through alert; the progress
					// call after it still runs, since finish does not stop the method.
					if (result.isFailure())

					{
						alert("Failed to query inventory: " + result);
						setProgressBarIndeterminateVisibility(false);
						return;
					} else

					{
						// does the user have the upgrade?
						mInventory = inventory;
						Purchase sku_upgrade = inventory.getPurchase(m_sSKU_PRO);
						// A purchase that is already owned and passes the payload check is
						// consumed at once instead of offering the dialog; a missing or unverified
						// purchase leads to the upgrade dialog.
						if (sku_upgrade != null && verifyDeveloperPayload(sku_upgrade))

						{
							mHelper.consumeAsync(inventory.getPurchase(m_sSKU_PRO),
									mConsumeFinishedListener);
						}

						else

						{
							ShowUpgradeMessage();
						}

					}

				}
															};

	IabHelper.OnConsumeFinishedListener		mConsumeFinishedListener	= new IabHelper.OnConsumeFinishedListener()

																{
		public void onConsumeFinished(Purchase inventory, IabResult result)

				{
					// Consuming is the last step of both the owned path and the fresh purchase
					// path, so only here does the caller get RESULT_OK.
					if (result.isSuccess())

					{

						setResult(RESULT_OK);
						finish();

					} else

					{
						alert("Error purchasing: " + result);
					}

				}
																};

	IabHelper.OnIabPurchaseFinishedListener	mPurchaseFinishedListener	= new IabHelper.OnIabPurchaseFinishedListener()

																{
		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase)

				{

					if (result.isFailure())

					{

						// Response 7 shows the UPGRADE_AGAIN text and -1005 the UPGRADE_CANCEL
						// text, while any other code shows the raw result; each branch ends the
						// activity through alert.
						if (result.getResponse() == 7)

						{
							alert(GetConstantString(R.string.UPGRADE_AGAIN));
						} else if (result.getResponse() == -1005)

						{
							alert(GetConstantString(R.string.UPGRADE_CANCEL));
						} else

						{
							alert("Error purchasing: " + result);
						}

						return;
					}

					if (!verifyDeveloperPayload(purchase))

					{
						alert("Error purchasing. Authenticity verification failed.");
						return;
					}

					// Only a purchase of the configured SKU is consumed; any other SKU gets no
					// further handling, and the activity stays open.
					if (purchase.getSku().equals(m_sSKU_PRO))

					{
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}

				}
																};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// The purchase flow's result must reach the helper so it can call
		// mPurchaseFinishedListener; only results the helper does not claim go to the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume()

	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		// Dispose runs only if setup succeeded; the helper reference is cleared either way.
		if (mHelper != null && mBool_IsHelperOK)
		{

			mHelper.dispose();
		}

		mHelper = null;

	}

	boolean verifyDeveloperPayload(Purchase p)
	{
		String payload = p.getDeveloperPayload();

		// Check if payload is ok
		boolean bPayload = true;
		// State 0 passes only when the payload equals PAYLOAD, so a payload of "other" returns
		// false. State 2 shows a refund toast and fails, and every other state fails.
		if (p.getPurchaseState() == 0)

		{
			if (!payload.equals(PAYLOAD))

			{
				bPayload = false;
			}
		}

		else if (p.getPurchaseState() == 2)

		{
			Toast.makeText(this, "Your purchase refunded", Toast.LENGTH_SHORT)
					.show();
			bPayload = false;
		} else

		{
			bPayload = false;
		}

		return bPayload;
	}

	/**
	 * Joins six literal pieces in this order into the base64 key that onCreate hands to IabHelper;
	 * changing or reordering any piece changes the key.
	 */
	private String BuildPublicKey()
	{
		String sConstant;
		String sKey;
		sConstant = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjmJ026ULgYb";
		sKey = sConstant;

		sConstant = "VPfywR/70JAvxjqGFevhyIH69WvrGBCUGgZqo4d0fR35FzO2QEnTjXPBncqUJJNJR/";
		sKey = sKey + sConstant;

		sConstant = "xJcRbdvpn3AsWBM9enzl6jGOON3ZuapHBFNLLiDS5f5o2giTVAdIdknU3vLj71AbS";
		sKey = sKey + sConstant;

		sConstant = "i7Zld5fJnSbRIFemQRrHfGvQe/m18wPejKMsVWuLjSe2vb5eQkewG1+/IT4VAx9dH7R";
		sKey = sKey + sConstant;

		sConstant = "MzsrwqkFzQQSLRlIy+F453Z/LDAlb9fXhSEI/vjr4I3cdYdUiUmRuUEjPHe1z2A8EQD5fI87w5e/";
		sKey = sKey + sConstant;

		sConstant = "zmQWnzDlP3heHoAWUIb8doil5svoneg4SX6RDp0rti+b0XXLhhLRzENbQIDAQAB";
		sKey = sKey + sConstant;

		return sKey;

	}

	private void ShowUpgradeMessage()

	{

		String sMessage = GetConstantString(R.string.UPGRADE_DESC);

		// The dialog's only button starts the purchase, and Back closes the screen through the key
		// listener set below.
		final AlertDialog ad = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(GetConstantString(R.string.app_name)).setMessage(sMessage)
				.setPositiveButton(GetConstantString(R.string.BTN_OK), new DialogInterface.OnClickListener()

				{
					public void onClick(DialogInterface dialog, int which)
					{

						String payload = PAYLOAD;

						try

						{

							mBool_UpgradeREquest = true;

							// 10001 matches RC_REQUEST, which is the request code onActivityResult
							// passes back to the helper along with the flow's result.
							mHelper.launchPurchaseFlow(UpgradeActivity.this, m_sSKU_PRO, 10001,
									mPurchaseFinishedListener, payload);

						}

						catch (Exception e)

						{
							// An exception while launching ends the screen as canceled, because
							// alert finishes the activity itself.
							alert("Request failed , try again");
							finish();

						}

					}
				}).show();

		ad.setOnKeyListener(new DialogInterface.OnKeyListener()

		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{

				// Back dismisses the dialog and finishes with no result set here; other keys are
				// left to the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK)

				{
					ad.dismiss();
					finish();
					return true;
				} else

				{
					return false;
				}

			}
		});
	}

	/**
	 * Each caller relies on this ending the screen: it shows a warning toast, sets RESULT_CANCELED
	 * and finishes.
	 */
	void alert(final String message)

	{
		GeneralUtil.makeImageToast(this, R.drawable.ic_warning, message,
				Toast.LENGTH_LONG).show();
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	private String GetConstantString(int id)

	{
		return getResources().getString(id);
	}

}
