/*
 * Inflates the backup and restore layout unattached to the container, leaving the attaching to the
 * fragment manager; it keeps no state and sets no listeners.
 */
package com.dalrevio.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrevio.commandslauncher.R;

public class BackupRestoreFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.backup_restore_fragment, container, false);
	}
}
