/*
 * Supplies the rows of a home-screen list widget from commands serialized in the app's private
 * storage. onDataSetChanged reloads the map and a text size from two private files and sorts the
 * names. getCount and getViewAt then read only those fields, so rows reflect the last reload. Each
 * row shows one name at the saved size and carries that command's URI as a fill-in extra, which
 * the provider's click template turns into a RUN_COMMAND broadcast.
 */
package com.dalrevio.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dalrevio.commandslauncher.R;
import com.dalrevio.interfaces.ICommand;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;

public class ListFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context context;
	/**
	 * Starts empty and is replaced on each reload; a missing or unreadable file leaves it empty
	 * rather than null, so getCount and getViewAt stay usable.
	 */
	private HashMap<String, ICommand> map = new HashMap<String, ICommand>();
	/**
	 * Sorted keys of map; a row position indexes this array, so row 0 is the alphabetically first
	 * name.
	 */
	private String[] commandNames = new String[0];
	private float textSize;

	public ListFactory(Context context, Intent intent) {
		this.context = context;
	}

	public void onCreate() {
	}

	/**
	 * Reads again the commands that MainActivity saved in "save" and the size that the settings
	 * saved in "textSize"; before any choice, the size is the settings' default, their third entry.
	 */
	@SuppressWarnings("unchecked")
	public void onDataSetChanged() {
		try {
			map = (HashMap<String, ICommand>) getPrivate("save");
		} catch (Exception e) {
			// Any failure, such as the file not existing yet or holding another class, gives an
			// empty list instead of an error.
			map = new HashMap<String, ICommand>();
		}
		commandNames = map.keySet().toArray(new String[0]);
		// Sorting makes row order independent of HashMap iteration: Maps and Mail become Mail at
		// 0, Maps at 1.
		Arrays.sort(commandNames);

		try {
			// The size is stored as a String, hence the cast before parsing; a missing file or
			// unparsable text falls to the default below.
			textSize = Float.parseFloat((String) getPrivate("textSize"));
		} catch (Exception e) {
			textSize = Float.parseFloat(context.getResources().getStringArray(R.array.text_sizes)[2]);
		}
	}

	/**
	 * Reads one serialized object from the named private file; the finally closes the file stream
	 * even when reading or class lookup throws, and the exception still reaches the caller.
	 */
	private Object getPrivate(String fileName) throws IOException, ClassNotFoundException {
		FileInputStream fis = context.openFileInput(fileName);
		try {
			ObjectInputStream is = new ObjectInputStream(fis);
			Object stored = is.readObject();
			is.close();
			return stored;
		} finally {
			fis.close();
		}
	}

	public void onDestroy() {
	}

	public int getCount() {
		return commandNames.length;
	}

	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
		// position must be below the count from the last reload; the text and the map lookup use
		// the same sorted name, so a row's label and its URI match.
		row.setTextViewText(R.id.widget_item, commandNames[position]);
		// TextView.setTextSize(float) is called on the remote view by name and takes the value in
		// scaled pixels.
		row.setFloat(R.id.widget_item, "setTextSize", textSize);

		Intent fillInIntent = new Intent();
		// Only the URI travels in the fill-in intent; merged into the provider's RUN_COMMAND
		// template, it is what onReceive parses and starts.
		fillInIntent.putExtra(ListWidgetProvider.EXTRA_URI, map.get(commandNames[position]).getCommandUri());
		row.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
		return row;
	}

	public RemoteViews getLoadingView() {
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public long getItemId(int position) {
		// Ids are positions and change when a reload adds or removes names, which is why
		// hasStableIds reports false.
		return position;
	}

	public boolean hasStableIds() {
		return false;
	}
}
