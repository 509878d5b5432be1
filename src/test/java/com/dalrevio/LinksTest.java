/*
 * Robolectric tests that the drawer's contact, rate, share and more-apps entries and the
 * informations screen's page button start the expected intents. started takes the next started
 * activity and unwraps a chooser, so each check sees the inner intent whether or not the app wraps
 * it.
 */
package com.dalrevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrevio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTest {

	private static Intent started(MainActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A chooser carries the real intent in EXTRA_INTENT; any other intent is returned as it
		// is.
		return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void informationsShowsThePageButton() {
		MainActivity activity = start();
		drawer(activity, 5);
		click(activity, "Developer's page");
		Intent page = started(activity);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://plus.google.com/+ExampleDeveloper", page.getDataString());
	}

	@Test
	public void contactRateShareAndMoreAppsStartTheirIntents() {
		MainActivity activity = start();
		// Drawer positions follow the order StartTest asserts: 4 Contact, 5 Informations, 6 Rate,
		// 7 Share, 8 More apps.
		drawer(activity, 4);
		Intent email = started(activity);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("developer@mail.example", email.getData().getSchemeSpecificPart());

		drawer(activity, 6);
		assertEquals("https://play.google.com/store/apps/details?id=com.dalrevio.commandslauncher", started(activity).getDataString());

		drawer(activity, 7);
		Intent share = started(activity);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dalrevio.commandslauncher", share.getStringExtra(Intent.EXTRA_TEXT));

		drawer(activity, 8);
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", started(activity).getDataString());
	}
}
