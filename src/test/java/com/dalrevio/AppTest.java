package com.dalrevio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandlauncher.Command;
import com.dalrevio.commandslauncher.R;
import com.dalrevio.interfaces.ICommand;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the tests share: commands saved as MainActivity saves them, the app started as its
 * launcher starts it, and the list and the file read back.
 */
public abstract class AppTest {

	protected static final String MAPS_URI = "#Intent;package=com.example.maps;end";
	protected static final String MAIL_URI = "#Intent;action=android.intent.action.SEND;package=com.example.mail;end";

	@Before
	public void clearMemory() {
		MainActivity.simplemap = new HashMap<String, ICommand>();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the two commands Maps and Mail to the private file "save". */
	protected static void saveTwo() throws Exception {
		HashMap<String, ICommand> map = new HashMap<String, ICommand>();
		map.put("Maps", new Command("Maps", MAPS_URI, "Opens the map"));
		map.put("Mail", new Command("Mail", MAIL_URI, "Writes a mail"));
		ObjectOutputStream os = new ObjectOutputStream(context().openFileOutput("save", Context.MODE_PRIVATE));
		os.writeObject(map);
		os.close();
	}

	@SuppressWarnings("unchecked")
	protected static HashMap<String, ICommand> savedMap() throws Exception {
		ObjectInputStream is = new ObjectInputStream(new FileInputStream(context().getFileStreamPath("save")));
		HashMap<String, ICommand> map = (HashMap<String, ICommand>) is.readObject();
		is.close();
		return map;
	}

	protected static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> items(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i).toString());
		return items;
	}

	protected static List<String> commandNames(Activity activity) {
		return items(activity, R.id.command_list);
	}

	/** Clicks the button or text shown with that label on the current screen. */
	protected static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.findViewById(R.id.content_frame).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (((TextView) view).getText().toString().equals(label)) {
				view.performClick();
				idle();
				return;
			}
		fail(label);
	}

	/** Answers the latest dialog with its button (Yes/Ok or No). */
	protected static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	/** Taps the command at position in the list, then the option at index of the dialog that follows. */
	protected static void option(Activity activity, int position, int index) {
		ListView list = (ListView) activity.findViewById(R.id.command_list);
		list.performItemClick(list, position, position);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
	}

	/** Clicks the drawer's item at position, as a user does. */
	protected static void drawer(Activity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer, position, position);
		idle();
	}
}
