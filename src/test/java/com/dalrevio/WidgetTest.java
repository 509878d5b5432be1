/*
 * Robolectric tests of the home-screen list widget: its factory's rows, the refresh after a new
 * command, the text size from settings, and a tapped row running its command. factory creates
 * ListWidgetService directly and runs onCreate and onDataSetChanged, so the rows reflect the save
 * files at that moment. row applies one RemoteViews row to get a real TextView to inspect.
 */
package com.dalrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandslauncher.R;
import com.dalrevio.widgets.ListWidgetProvider;
import com.dalrevio.widgets.ListWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTest {

	private static RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
		Intent intent = new Intent(context(), ListWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setupService creates the service so onGetViewFactory can be called without a bound
		// widget host.
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(ListWidgetService.class).onGetViewFactory(intent);
		factory.onCreate();
		factory.onDataSetChanged();
		return factory;
	}

	private static TextView row(RemoteViewsService.RemoteViewsFactory factory, int position) {
		// apply inflates widget_item, whose root is the TextView, into a throwaway parent.
		return (TextView) factory.getViewAt(position).apply(context(), new FrameLayout(context()));
	}

	@Test
	public void theWidgetListsTheSavedCommandsAndASavedOne() throws Exception {
		saveTwo();
		int widgetId = shadowOf(AppWidgetManager.getInstance(context())).createWidget(ListWidgetProvider.class, R.layout.widget_layout);
		RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);
		assertEquals(2, factory.getCount());
		assertEquals("Mail", row(factory, 0).getText().toString());
		// No textSize file exists yet, so row 1, Maps, uses the fallback size.
		assertEquals(16f, row(factory, 1).getTextSize(), 0f);

		MainActivity activity = start();
		drawer(activity, 1);
		((TextView) activity.findViewById(R.id.command_name_label)).setText("Atlas");
		((TextView) activity.findViewById(R.id.command_description_label)).setText("Opens the atlas");
		// completeAddShortcut is given a bare view intent directly, skipping the picker flow
		// CommandTest drives.
		activity.completeAddShortcut(new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW)));
		click(activity, "Save command");
		// Saving must broadcast ACTION_APPWIDGET_UPDATE carrying exactly this widget's id, the
		// broadcast that reaches the provider's onUpdate.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertTrue(Arrays.equals(new int[] {widgetId}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)));
		// The factory keeps its old data until reloaded; afterwards Atlas sorts before Mail and
		// Maps.
		factory.onDataSetChanged();
		assertEquals("Atlas", row(factory, 0).getText().toString());
	}

	@Test
	public void aTapRunsTheCommand() throws Exception {
		Intent tap = new Intent(context(), ListWidgetProvider.class).setAction(ListWidgetProvider.RUN_COMMAND)
				.putExtra(ListWidgetProvider.EXTRA_URI, MAIL_URI);
		// onReceive gets the intent a tapped row produces: the RUN_COMMAND action plus the fill-in
		// URI.
		new ListWidgetProvider().onReceive(context(), tap);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertEquals("com.example.mail", started.getPackage());

		// With unresolved activities now failing, the same tap must end in the failure toast
		// instead of an exception.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		new ListWidgetProvider().onReceive(context(), tap);
		assertEquals("Unable to run the command!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTextSizeChosenInSettingsSizesTheRows() throws Exception {
		saveTwo();
		// The settings screen writes entry 4 of the text size setting; factory(1) reloads from it,
		// so its first row uses the new size.
		StartTest.choose(StartTest.settings(start()), "pref_textsize", 4);
		assertEquals(20f, row(factory(1), 0).getTextSize(), 0f);
	}
}
