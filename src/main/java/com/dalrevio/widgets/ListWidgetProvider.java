package com.dalrevio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalrevio.commandslauncher.R;

import java.net.URISyntaxException;

public class ListWidgetProvider extends AppWidgetProvider {

	public static final String RUN_COMMAND = "com.dalrevio.widgets.RUN_COMMAND";
	public static final String EXTRA_URI = "com.dalrevio.widgets.EXTRA_URI";

	/**
	 * Feeds each widget's list from ListWidgetService and has a tap on a row come back here; the
	 * list is then told to reload, so an updateWidget broadcast shows the saved commands.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Intent serviceIntent = new Intent(context, ListWidgetService.class);
			serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setRemoteAdapter(R.id.widget_list, serviceIntent);

			Intent runIntent = new Intent(context, ListWidgetProvider.class);
			runIntent.setAction(RUN_COMMAND);
			views.setPendingIntentTemplate(R.id.widget_list,
					PendingIntent.getBroadcast(context, 0, runIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			appWidgetManager.updateAppWidget(appWidgetId, views);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (RUN_COMMAND.equals(intent.getAction())) {
			try {
				// Parsed as the list's "Run command" does; started from the home screen, so in a new task.
				Intent command = Intent.getIntent(intent.getStringExtra(EXTRA_URI));
				command.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(command);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "Unable to run the command!", Toast.LENGTH_LONG).show();
			}
		}
		super.onReceive(context, intent);
	}
}
