/*
 * Robolectric tests of the lite home screen: album taps during and after the trial, the upgrade
 * offer dialog, the menu's settings, calendar and upgrade items, and renaming custom albums by
 * long press. Each test sets up state first, either a backdated "kInstalledTime" in the "lite"
 * preferences or a "premium" purchase in IabHelper's static purchase set, and only then calls
 * startHome, so the activity begins with that state in place. Most checks read the newest alert
 * dialog or the next started activity from the shadows.
 */
package com.obrivo.lite.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.utils.IabHelper;
import com.obrivo.TestSupport;
import com.obrivo.app.album.AlbumActivity;
import com.obrivo.app.settings.SettingsActivity;
import com.obrivo.lite.R;
import com.obrivo.model.AlbumType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Subtracted from the current time to backdate the install time far enough that the home
	 * screen treats the trial as over.
	 */
	private static final long TRIAL_PERIOD = 889032704L;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
	}

	/**
	 * Uses commit rather than apply so the backdated install time is written before the test goes
	 * on to start the activity.
	 */
	private static void endTrial() {
		RuntimeEnvironment.getApplication().getSharedPreferences("lite", 0).edit()
				.putLong("kInstalledTime", System.currentTimeMillis() - TRIAL_PERIOD).commit();
	}

	/**
	 * Returns the intent of the activity the tap started, or null when the tap started none and
	 * showed the upgrade offer instead.
	 */
	private static Intent tapAlbum(MainActivity home, int position) {
		shadowOf((GridView) home.findViewById(R.id.gridView)).performItemClick(position);
		TestSupport.idle();
		return shadowOf(home).getNextStartedActivity();
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void click(AlertDialog dialog, int button) {
		TestSupport.click(dialog.getButton(button));
	}

	@Test
	public void aFreshInstallStartsTheTrialAndAlbumsOpen() {
		MainActivity home = TestSupport.startHome();
		// A fresh start must store a nonzero install time; 0 is the default this read returns when
		// the key is absent.
		assertTrue(home.getSharedPreferences("lite", 0).getLong("kInstalledTime", 0) != 0);
		// Position 3 is the fourth cell, which StartTest's order shows as Goals, so the intent
		// must carry the Goals album id.
		Intent album = tapAlbum(home, 3);
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(AlbumType.Goals.getAlbumId(), album.getIntExtra("kAlbumId", 0));
	}

	@Test
	public void afterTheTrialAnAlbumTapAsksForTheUpgradeWhichStaysUnpaid() {
		endTrial();
		MainActivity home = TestSupport.startHome();
		// With the trial over, a tap starts no activity.
		assertNull(tapAlbum(home, 0));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.app_name), shadowOf(offer).getTitle().toString());
		assertEquals(home.getString(R.string.purchase_premium), latestMessage());
		assertEquals("Not Now", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(offer, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(offer.isShowing());

		// "Not Now" only dismissed the offer, so tapping again brings up a new offer dialog.
		tapAlbum(home, 0);
		offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade!", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// No "premium" purchase is recorded, so IabHelper's launchPurchaseFlow reports billing
		// unavailable; the activity shows an error and albums stay locked.
		click(offer, AlertDialog.BUTTON_POSITIVE);
		assertFalse(offer.isShowing());
		assertTrue(latestMessage().startsWith("Error: Error purchasing: "));
		assertNull(tapAlbum(home, 0));
	}

	@Test
	public void aBoughtUpgradeOpensAlbumsAfterTheTrial() {
		// Recorded before startHome, so IabHelper's inventory query returns a "premium" purchase
		// and the expired trial no longer blocks albums.
		IabHelper.recordPurchase("premium");
		endTrial();
		MainActivity home = TestSupport.startHome();
		assertEquals(AlbumActivity.class.getName(), tapAlbum(home, 0).getComponent().getClassName());
	}

	@Test
	public void theMenuOpensSettingsTheCalendarAndTheUpgrade() {
		MainActivity home = TestSupport.startHome();
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Taken before the click so the time in the calendar URI can be bounded between this value
		// and the time after the click.
		long before = System.currentTimeMillis();
		shadowOf(home).clickMenuItem(R.id.menu_calender);
		Intent calendar = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, calendar.getAction());
		String prefix = "content://com.android.calendar/time/";
		assertTrue(calendar.getDataString().startsWith(prefix));
		long time = Long.parseLong(calendar.getDataString().substring(prefix.length()));
		assertTrue(time >= before && time <= System.currentTimeMillis());

		// The first upgrade fails because nothing is recorded. After recordPurchase, the flow
		// succeeds and thanks the user. A third tap shows that the activity now remembers premium.
		shadowOf(home).clickMenuItem(R.id.menu_upgrade);
		assertTrue(latestMessage().startsWith("Error: Error purchasing: "));
		IabHelper.recordPurchase("premium");
		shadowOf(home).clickMenuItem(R.id.menu_upgrade);
		assertEquals("Thank you for upgrading to premium!", latestMessage());
		shadowOf(home).clickMenuItem(R.id.menu_upgrade);
		assertEquals("You have already upgraded to premium.", latestMessage());
	}

	private static String nameAt(MainActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// A null convertView makes the adapter build a new cell, and the cell itself is expected
		// to be the TextView.
		return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
	}

	private static boolean longPress(MainActivity home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		// Calls the listener directly with a null view and an id of position + 1; the result tells
		// whether the long press was handled.
		return grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position + 1);
	}

	/**
	 * The long press must be consumed and open a dialog whose view is an EditText; the name is
	 * typed there and confirmed.
	 */
	private static void rename(MainActivity home, int position, String name) {
		assertTrue(longPress(home, position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aLongPressRenamesACustomAlbumOnly() {
		MainActivity home = TestSupport.startHome();
		int custom2 = AlbumType.Custom2.ordinal();
		rename(home, custom2, "Trips");
		assertEquals("Trips", nameAt(home, custom2));
		// The new name persists in the "Pref" preferences, and the neighbouring custom album keeps
		// its default label.
		assertEquals("Trips", home.getSharedPreferences("Pref", 0).getString("kAlbum_14", null));
		assertEquals("Customize", nameAt(home, AlbumType.Custom3.ordinal()));

		// Confirming an empty name puts the default "Customize" label back.
		rename(home, custom2, "");
		assertEquals("Customize", nameAt(home, custom2));

		// Saved so the test can prove that a long press on a built-in album opens no new dialog.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(longPress(home, AlbumType.Love.ordinal()));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
