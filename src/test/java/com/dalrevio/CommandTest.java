/*
 * Robolectric tests of adding, running, viewing and deleting commands in the main list. add fills
 * the add screen's two labels and, when pick is set, drives two result requests: first a picker
 * asking for a shortcut-creating app, then that app's own create screen, whose returned shortcut
 * intent becomes the command. Saving is checked for required fields and taken names against the
 * private save file, which the tests read back. option taps a row and then a dialog item, where 0
 * runs, 1 views and 2 deletes.
 */
package com.dalrevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandslauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommandTest extends AppTest {

	/** Adds a command from the drawer's screen: the shortcut picked is a maps one, through its own create screen. */
	private static void add(MainActivity activity, String name, String description, boolean pick) {
		// Drawer position 1 opens the add screen; its text fields share their ids with the
		// description screen's labels.
		drawer(activity, 1);
		((TextView) activity.findViewById(R.id.command_name_label)).setText(name);
		((TextView) activity.findViewById(R.id.command_description_label)).setText(description);
		if (pick) {
			click(activity, "Pick command");
			ShadowActivity shadow = shadowOf(activity);
			// The first result request wraps the shortcut-creation action in its EXTRA_INTENT
			// extra; its answer names the app that was picked.
			Intent picker = shadow.getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			Intent createShortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage("com.example.maps");
			shadow.receiveResult(picker, Activity.RESULT_OK, createShortcut);
			// Answering with the picked app must make the activity start that same intent for a
			// result, the app's create screen.
			Intent created = shadow.getNextStartedActivityForResult().intent;
			assertEquals(createShortcut, created);
			Intent shortcut = new Intent(Intent.ACTION_VIEW).setPackage("com.example.maps");
			// The create screen's answer carries the shortcut to run in EXTRA_SHORTCUT_INTENT.
			shadow.receiveResult(created, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut));
		}
		click(activity, "Save command");
	}

	@Test
	public void aCommandAddedIsListedAndSaved() throws Exception {
		MainActivity activity = start();
		add(activity, "Map", "Opens the map", true);

		assertEquals("Command saved!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Map"), commandNames(activity));
		assertEquals(MAPS_URI, savedMap().get("Map").getCommandUri());
		assertEquals("Opens the map", savedMap().get("Map").getDescription());

		// A second add without a pick must be refused as incomplete, so the earlier pick does not
		// carry over to it.
		add(activity, "Atlas", "Opens the atlas", false);
		assertEquals("Please insert all the informations!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, savedMap().size());
	}

	@Test
	public void aMissingFieldOrATakenNameSavesNothing() throws Exception {
		saveTwo();
		MainActivity activity = start();
		// A pick with an empty description is still refused as incomplete.
		add(activity, "Atlas", "", true);
		assertEquals("Please insert all the informations!", ShadowToast.getTextOfLatestToast());

		// Maps is already saved; the expected message is the taken name, and the stored Maps
		// description must stay unchanged.
		add(activity, "Maps", "Another map", false);
		assertEquals("Name already choosen. Please change it!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, savedMap().size());
		assertEquals("Opens the map", savedMap().get("Maps").getDescription());
	}

	@Test
	public void runStartsTheCommandsIntent() throws Exception {
		saveTwo();
		MainActivity activity = start();
		// Row 1 is Maps in sorted order and item 0 runs it; the started intent must be a view
		// intent for the maps package.
		option(activity, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("com.example.maps", started.getPackage());

		// checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents
		// nothing handles, which must end in the failure toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		option(activity, 1, 0);
		assertEquals("Unable to run the command!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewShowsTheCommandAndGoesBackToTheList() throws Exception {
		saveTwo();
		MainActivity activity = start();
		// Row 0 is Mail; dialog item 1 opens its description screen with name and description
		// filled in.
		option(activity, 0, 1);
		assertEquals("Mail", ((TextView) activity.findViewById(R.id.command_name_label)).getText().toString());
		assertEquals("Writes a mail", ((TextView) activity.findViewById(R.id.command_description_label)).getText().toString());

		// The description screen's button returns to the list, which must still hold both sorted
		// names.
		click(activity, "Back to the list");
		assertEquals(Arrays.asList("Mail", "Maps"), commandNames(activity));
	}

	@Test
	public void deleteRemovesTheCommandOnlyAfterYes() throws Exception {
		saveTwo();
		MainActivity activity = start();
		option(activity, 0, 2);
		// No must keep the command; the same option answered with Yes then removes Mail from both
		// the list and the save file.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("Mail", "Maps"), commandNames(activity));

		option(activity, 0, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Maps"), commandNames(activity));
		assertEquals(Arrays.asList("Maps"), new ArrayList<String>(savedMap().keySet()));
	}
}
