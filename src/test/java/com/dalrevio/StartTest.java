/*
 * Robolectric tests of what the main activity shows at start and how settings and the back key
 * change it. Each test starts fresh activities with start. Settings are changed through the
 * settings screen's own dialogs with choose, so they land in the default shared preferences that
 * the next start reads. Those preferences persist across start calls within one test, which the
 * theme and empty-list checks rely on to compare two starts.
 */
package com.dalrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandslauncher.R;
import com.dalrevio.fragments.CommandListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void startShowsTheDrawerAndTheSortedCommands() throws Exception {
		saveTwo();
		MainActivity activity = start();

		// This order fixes the positions the other tests pass to drawer, from 0 for Home to 8 for
		// More apps.
		assertEquals(Arrays.asList("Home", "Add command", "Settings", "Backup/Restore", "Contact",
				"Informations", "Rate", "Share", "More apps"), items(activity, R.id.left_drawer));
		assertEquals(Arrays.asList("Mail", "Maps"), commandNames(activity));
		// With commands saved, no empty-list dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anEmptyListShowsTheDialogOrWithCheckListOffTheToast() {
		start();
		// With nothing saved, the empty-list warning is a dialog by default, with no toast.
		assertEquals("The list is empty!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(ShadowToast.getLatestToast());

		// reset clears the recorded dialog so the null check below concerns only the second start.
		ShadowAlertDialog.reset();
		// checkList off turns the same warning into a toast; commit writes it before the second
		// start reads it.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("checkList", false).commit();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("The list is empty,  you must add a new command!", ShadowToast.getTextOfLatestToast());
	}

	static PreferenceFragment settings(MainActivity activity) {
		// Drawer position 2 puts the settings, a PreferenceFragment, into content_frame.
		drawer(activity, 2);
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the setting, then the entry at index of its dialog, which closes itself in a post. */
	static void choose(PreferenceFragment settings, String key, int index) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		// Dismissing and idling leaves no dialog open before the next setting is tapped.
		dialog.dismiss();
		idle();
	}

	@Test
	public void themeAndTransitionsChosenInSettingsTakeEffectAtTheNextStart() {
		PreferenceFragment settings = settings(start());
		choose(settings, "pref_theme", 1);
		choose(settings, "pref_transitions", 1);
		// The running activity only announces the change; the checks are left to the start that
		// follows.
		assertEquals("Restart app for seeing changes!", ShadowToast.getTextOfLatestToast());

		MainActivity activity = start();
		// Theme entry 1 must give a bitmap background and the exact action bar title colour
		// asserted below.
		assertTrue(activity.findViewById(R.id.content_frame).getBackground() instanceof BitmapDrawable);
		int title = activity.getResources().getIdentifier("action_bar_title", "id", "android");
		assertEquals(0xfff3f3f3, ((TextView) activity.getWindow().getDecorView().findViewById(title)).getCurrentTextColor());
		// The transitions choice is kept as the label of the chosen entry.
		assertEquals("Fade in/out", MainActivity.transitions);

		choose(settings(activity), "pref_theme", 2);
		activity = start();
		// Theme entry 2 gives a plain colour background instead of a bitmap.
		assertEquals(0xff000000, ((ColorDrawable) activity.findViewById(R.id.content_frame).getBackground()).getColor());
	}

	@Test
	public void backOnHomeAsksBeforeExiting() {
		MainActivity activity = start();
		activity.onBackPressed();
		assertEquals("Do you want to exit from app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.isFinishing());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromAnotherScreenGoesHomeAndWithExitAppOffFinishes() {
		MainActivity activity = start();
		PreferenceFragment settings = settings(activity);
		// One click on exitApp turns it off, so back on the list no longer asks before finishing.
		settings.findPreference("exitApp").performClick(settings.getPreferenceScreen());

		// From a screen other than the list, back returns to the list rather than asking or
		// finishing.
		activity.onBackPressed();
		idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CommandListFragment);
		assertFalse(activity.isFinishing());

		ShadowAlertDialog.reset();
		// With exitApp off, back on the list finishes at once and shows no exit dialog.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
