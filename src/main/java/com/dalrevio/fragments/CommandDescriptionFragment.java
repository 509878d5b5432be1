/*
 * Shows one command's name and description by inflating the description layout and copying two
 * static fields of CommandListFragment into its labels once, when the view is created. Later
 * changes to those fields do not reach a view that already exists.
 */
package com.dalrevio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevio.commandslauncher.R;

public class CommandDescriptionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.command_description_fragment,
				container, false);

		// CommandListFragment publishes the chosen command in its static fields before the switch.
		((TextView) view.findViewById(R.id.command_name_label)).setText(CommandListFragment.name);
		((TextView) view.findViewById(R.id.command_description_label)).setText(CommandListFragment.description);
		return view;
	}
}
