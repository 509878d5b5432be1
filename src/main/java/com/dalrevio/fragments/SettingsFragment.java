/*
 * Builds the settings screen from settings_xml and wires its preferences. Each of the three list
 * preferences gets a default entry when it has none, shows its value as its summary and, on
 * change, updates that summary and saves the value somewhere else. Theme and transitions go into
 * the hosting activity's private preferences, and text size goes into the private file textSize
 * through storePrivate. getPrivate reads such a file back. The exit checkbox listener writes
 * MainActivity.exitAppConfirm.
 */
package com.dalrevio.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandslauncher.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_xml);

		// The theme, transitions and text size lists all follow this pattern: set a default if
		// unset, show the summary, then add a change listener.
		ListPreference listPreference = (ListPreference) findPreference("pref_theme");
		
		//set default entries
		if (listPreference.getValue() == null){
			// Index 0 gives getValue a non-null entry, so the toString call below never receives
			// null.
			listPreference.setValueIndex(0);
		}
			
		listPreference.setSummary(listPreference.getValue().toString());
	
	    listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
			public boolean onPreferenceChange(Preference preference, Object newValue) {
	
				// Set summary to be the user-description for the selected value
				preference.setSummary(newValue.toString());
	
				// save string value to preferences
				SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
				// Besides the preference's own storage, the theme is written to the activity's
				// private preferences under the key named by the currentTheme string resource.
				// commit writes synchronously.
				editor.putString(getString(R.string.currentTheme), newValue.toString());
				editor.commit();
	
				//displays toast
				Toast toast = Toast.makeText(getActivity(), "Restart app for seeing changes!", Toast.LENGTH_LONG);
				toast.show();
				
	
				// Returning true accepts the change, so the preference also stores the new value
				// itself.
				return true;
			}
		});
		
		ListPreference transitionsPreference = (ListPreference) findPreference("pref_transitions");
		
		//set default entries
		if (transitionsPreference.getValue() == null)
			transitionsPreference.setValueIndex(0);
			
		transitionsPreference.setSummary(transitionsPreference.getValue().toString());
	
	    transitionsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
			public boolean onPreferenceChange(Preference preference, Object newValue) {
	
				// Set summary to be the user-description for the selected value
				preference.setSummary(newValue.toString());
	
				// save string value to preferences
				SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
				// Same pattern as the theme, under the key from the currentTransitions resource.
				editor.putString(getString(R.string.currentTransitions), newValue.toString());
				editor.commit();
	
				//displays toast
				Toast toast = Toast.makeText(getActivity(), "Restart app for seeing changes!", Toast.LENGTH_LONG);
				toast.show();
	
				return true;
			}
		});
		
		// Text size falls back to index 2, the third entry, rather than to the first.
		ListPreference textSizePreference = (ListPreference) findPreference("pref_textsize");
		
		//set default entries
		if (textSizePreference.getValue() == null)
			textSizePreference.setValueIndex(2);
			
		textSizePreference.setSummary(textSizePreference.getValue().toString());
		
		
		
	    textSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	
			public boolean onPreferenceChange(Preference preference, Object newValue) {
	
				// Set summary to be the user-description for the selected value
				preference.setSummary(newValue.toString());
	
				try {
					// The value is stored as a serialized String in the private file textSize. A
					// failure is only printed, and the change is still accepted.
					storePrivate(newValue.toString(), "textSize");
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//displays toast
				Toast toast = Toast.makeText(getActivity(), "Replace widget for seeing changes!", Toast.LENGTH_LONG);
				toast.show();
	
				return true;
			}
		});
		
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("exitApp");

		checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
		  public boolean onPreferenceChange(Preference checkBoxPreference, Object newValue) {
		      if (newValue.toString() == "true"){  
		          MainActivity.exitAppConfirm = "true";
		      }
		      else{
		         MainActivity.exitAppConfirm = "false";
		      }
		     // Returning true lets the checkbox keep and persist its new state.
		     return true;
		  }
		});


	}
	
	/**
	 * Writes one String with Java serialization to a private app file, replacing its contents. The
	 * file stream is closed in finally even when writing throws.
	 */
	public void storePrivate(String size, String fileName) throws IOException {
	    FileOutputStream fos = getActivity().openFileOutput(fileName,  Context.MODE_PRIVATE);
	    try {
	    	ObjectOutputStream os = new ObjectOutputStream(fos);
	    	os.writeObject(size);
	    	os.close();
	    } finally {
	    	fos.close();
	    }
	}
	
	/**
	 * Reads back what storePrivate wrote: the first serialized object, cast to String. A missing
	 * file makes openFileInput throw FileNotFoundException, and a stored object that is not a
	 * String throws ClassCastException.
	 */
	public String getPrivate(String fileName) throws IOException, ClassNotFoundException {
		
		String size;
        FileInputStream fis = getActivity().openFileInput(fileName);
        try {
        	ObjectInputStream is = new ObjectInputStream(fis);
        	size = (String) is.readObject();
        	is.close();
        } finally {
        	fis.close();
        }
        
        return size;
	    
	}
}
