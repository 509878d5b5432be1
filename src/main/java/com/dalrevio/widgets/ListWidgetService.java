/*
 * Answers each remote-views request with a new ListFactory, built from the application context and
 * the request intent.
 */
package com.dalrevio.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ListWidgetService extends RemoteViewsService{

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListFactory(this.getApplicationContext(), intent);
	}


}
