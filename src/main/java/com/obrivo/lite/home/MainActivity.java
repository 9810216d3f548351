package com.obrivo.lite.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.obrivo.app.settings.SettingsActivity;
import com.obrivo.lite.R;

public class MainActivity extends Activity implements PremiumHandler
{
	private static final String TAG = "MainActivity";
	private static final long TRIAL_PERIOD = 889032704L;
	private static final String INSTALLED_TIME = "kInstalledTime";

	private boolean mIsPremium = false;
	private static final String SKU_PREMIUM = "premium";
	private static final int SKU_PREMIUM_PURCHASE_REQUEST = 10000;
	private IabHelper mHelper;

	// Listener that's called when we finish querying the items and subscriptions we own
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure())
			{
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

			Log.e(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			setWaitScreen(false);
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure())
			{
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase))
			{
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM))
			{
				// bought the premium upgrade!
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				mIsPremium = true;
				updateUi();
				setWaitScreen(false);
			}
		}
	};

	private void recordTimeStamp()
	{
		SharedPreferences settings = getSharedPreferences("lite", MODE_PRIVATE);
		Long installedTime = settings.getLong(INSTALLED_TIME, 0);
		if (installedTime == 0)
		{
			Log.d(TAG, "Fresh install...");
			SharedPreferences prefs = getSharedPreferences("lite", MODE_PRIVATE);
			prefs.edit().putLong(INSTALLED_TIME, System.currentTimeMillis()).commit();
		}
		Log.d(TAG, "Not a fresh install...");
	}

	private boolean hasExpired()
	{
		SharedPreferences settings = getSharedPreferences("lite", MODE_PRIVATE);
		Long installedTime = settings.getLong(INSTALLED_TIME, 0);
		Long currentTime = System.currentTimeMillis();
		Long remaining = currentTime - installedTime;
		Log.e(TAG, "installedTime = " + installedTime + " currentTime " + currentTime + " Remaining = " + remaining + " TRIAL IS FOR " + TRIAL_PERIOD);
		if (remaining >= TRIAL_PERIOD)
		{
			Log.e(TAG, "The product has expired, requires upgrade.. Remaining = " + remaining);
			return true;
		}
		Log.e(TAG, "The product is yet to expire...");
		return false;
	}

	@Override
	public boolean isPremium()
	{
		return mIsPremium || !hasExpired();
	}

	public void alert(String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	public void alertPurchasePremium()
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);

		// set title
		bld.setTitle(R.string.app_name);

		// set dialog message
		bld.setMessage(R.string.purchase_premium);
		bld.setPositiveButton("Upgrade!", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{}
		});
		bld.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{}
		});

		Log.d(TAG, "Showing alertPurchasePremium dialog.");
		final AlertDialog dlg = bld.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismiss the Dialog
				dlg.dismiss();
				upgradeToPremium();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		recordTimeStamp();
		initIAB();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null)
		{
			mHelper.dispose();
		}
		mHelper = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_settings:
				showActivity(SettingsActivity.class);
				break;
			case R.id.menu_calender:
				super.startActivity(new Intent().setData(Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis())).setAction(Intent.ACTION_VIEW));
				break;
			case R.id.menu_upgrade:
				upgradeToPremium();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private <T> void showActivity(Class<T> activityClass)
	{
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	// No wait screen is shown; kept as a hook for the billing callbacks.
	private void setWaitScreen(boolean set)
	{
	}

	void complain(String message)
	{
		Log.e(TAG, "**** Conscience Lite Error: " + message);
		alert("Error: " + message);
	}

	private boolean verifyDeveloperPayload(Purchase p) {
		/*
		 * TODO: verify that the developer payload of the purchase is correct. It will be the same
		 * one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase and verifying it
		 * here might seem like a good approach, but this will fail in the case where the user
		 * purchases an item on one device and then uses your app on a different device, because on
		 * the other device you will not have access to the random string you originally generated.
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different between them, so
		 * that one user's purchase can't be replayed to another user. 2. The payload must be such
		 * that you can verify it even when the app wasn't the one who initiated the purchase flow
		 * (so that items purchased by the user on one device work on other devices owned by the
		 * user).
		 * 
		 * Using your own server to store and verify developer payloads across app installations is
		 * recommended.
		 */

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else
		{
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	private static final String SAMPLE_BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private void initIAB()
	{
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, SAMPLE_BASE64_ENCODED_PUBLIC_KEY);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true, "MainActivity");

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.

		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess())
				{
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Hooray, IAB is fully set up!
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	private void upgradeToPremium()
	{
		if (!mIsPremium)
		{
			mHelper.launchPurchaseFlow(this, SKU_PREMIUM, SKU_PREMIUM_PURCHASE_REQUEST, mPurchaseFinishedListener);
		} else
		{
			alert("You have already upgraded to premium.");
		}
	}

	private void updateUi()
	{
		if (mIsPremium)
		{
			alert("Thank you for upgrading to premium!");
		} else
		{
			alertPurchasePremium();
		}
	}
}
