/*
 * Shows the saved commands, which are the keys of MainActivity.simplemap, as a sorted list and
 * offers to run, view or delete each one. onCreateView copies and sorts the keys into
 * commandNames, and the adapter shows that array, so a click position leads straight back to a map
 * key. Running parses the stored URI into an Intent, and viewing copies the name and description
 * into static fields and swaps in CommandDescriptionFragment. Deleting removes the entry, rewrites
 * the private file save, rebuilds this fragment and asks the widget to refresh.
 */
package com.dalrevio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrevio.activities.MainActivity;
import com.dalrevio.commandslauncher.R;
import com.dalrevio.interfaces.ICommand;
import com.dalrevio.widgets.ListWidgetProvider;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CommandListFragment extends Fragment implements AdapterView.OnItemClickListener{

	private ArrayAdapter<String> adapter;
	/**
	 * Name and description of the command last opened with View command, set just before
	 * CommandDescriptionFragment replaces this one.
	 */
	public static String name;
	public static String description;
	private AlertDialog.Builder builder;
	/**
	 * Sorted copy of the map keys, in the same order as the adapter rows, so a row position is
	 * also an index here.
	 */
	private String[] commandNames;
	/**
	 * Mirror of the boolean preference checkList as the string true or false, refreshed on each
	 * onCreateView. For an empty list it chooses between the dialog and the toast.
	 */
	public static String checkList = "true";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.command_list_fragment,
				container, false);
		
		
		ListView list = (ListView) view.findViewById(R.id.command_list);
		// The array is sized from the map so that each key fills one slot, and i counts the slots
		// filled so far.
		commandNames = new String[MainActivity.simplemap.size()];
		int i = 0;
		
	    for(Map.Entry<String, ICommand> entry : MainActivity.simplemap.entrySet()) {
	        commandNames[i] = entry.getKey();
	        i++;
	    }
	    
	    
	    // Sorting makes the rows alphabetical whatever the HashMap iteration order, e.g. keys mail
	    // and call become row 0 call and row 1 mail.
	    Arrays.sort(commandNames);
	    
	    adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, commandNames);
	    
	    
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		// With readAgain set to false, the XML defaults are applied only if they were never
		// applied before, so the user's choices are kept.
		PreferenceManager.setDefaultValues(getActivity().getApplicationContext(), R.xml.settings_xml, false);
		
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        
        // A missing key defaults to true, which shows the dialog rather than the toast.
        Boolean value = sp.getBoolean("checkList", true);
		if(value == true)
			checkList = "true";
		else
			checkList = "false";
		
			
		if(commandNames.length == 0 && checkList.equals("true")) {
			
			AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
			build.setTitle("The list is empty!")
				 .setMessage("You can add a new command using the side-scrolling left menù (You can disable this dialog box in settings)")
				 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   // Pressing Ok also broadcasts a widget refresh, so the widget matches
		            	   // the empty map.
		            	   updateWidget();
		               }
		           });
			AlertDialog d = build.create();
			d.show();
		}
		
		if(commandNames.length == 0 && checkList.equals("false")) {   
			Toast.makeText(getActivity(), "The list is empty,  you must add a new command!", Toast.LENGTH_LONG).show();
		}
		return view;
	}
		
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		System.out.println("click");
		// The position is copied into a final local so the dialog callbacks can use it. With the
		// rows above, position 1 gives commandNames[1], mail, as the map key.
		final int pos = position;
		final String[] options = {"Run command", "View command", "Delete command"}; 
		builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle("Select what to do:");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					try {
						// The stored URI is parsed into an Intent; a URI that fails to parse is
						// only logged, and one that no installed activity handles is told in a toast.
						startActivity(Intent.getIntent(MainActivity.simplemap.get(commandNames[pos]).getCommandUri()));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(), "Unable to run the command!", Toast.LENGTH_LONG).show();
					}
				}
				if(which == 1) {

					ICommand command = MainActivity.simplemap.get(commandNames[pos]);
					name = command.getCommandName();
					description = command.getDescription();
					System.out.println("description: " + description);
					MainActivity.backFragment = "HomeFragment";
					//changes fragment
					Fragment fragment = new CommandDescriptionFragment();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					// Transitions are set on the transaction before replace and commit, so they
					// apply to this swap.
					MainActivity.setTransitions(ft);
	                
	                ft.replace(R.id.content_frame, fragment).commit();
				}
				if(which == 2) {

					AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
					build.setTitle("Are you sure?")
						 .setMessage("Command will be deleted!")
						 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				            	   // The removed entry is kept so it can be put back if saving
				            	   // fails.
				            	   ICommand deleted = MainActivity.simplemap.remove(commandNames[pos]);
								   try {
										// On a save failure the entry goes back into the map, as the
										// file still keeps it, and the list stays as it is.
										store(MainActivity.simplemap);
									} catch (IOException e) {
										e.printStackTrace();
										MainActivity.simplemap.put(commandNames[pos], deleted);
										Toast.makeText(getActivity(), "Command not deleted!", Toast.LENGTH_LONG).show();
										return;
									}
									//refresh the list
					            	Fragment fragment = new CommandListFragment();
									FragmentManager fragmentManager = getFragmentManager();
									fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
									Toast.makeText(getActivity(), "Command deleted!", Toast.LENGTH_LONG).show();
									updateWidget();//update widget after deleting
				               }
				           })
				          .setNegativeButton("No", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                   
				               }
				           });
					AlertDialog d = build.create();
					d.show();

				}
					
				
			}
			
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Serializes the whole map as one object into the private file save, replacing what it held
	 * before. An IOException goes to the caller, which then restores the removed entry.
	 */
	public void store(HashMap<String, ICommand> list) throws IOException {
	    FileOutputStream fos = getActivity().openFileOutput("save", Context.MODE_PRIVATE);
	    try {
	    	ObjectOutputStream os = new ObjectOutputStream(fos);
	    	os.writeObject(list);
	    	os.close();
	    } finally {
	    	fos.close();
	    }
	}
	
	public void updateWidget(){
	
    	// Explicit broadcast to ListWidgetProvider that carries every widget id of that provider,
    	// so each placed widget gets an update request. With no widgets placed, the id array is
    	// empty.
    	Intent intent = new Intent(getActivity(), ListWidgetProvider.class);
    	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

    	int[] ids = AppWidgetManager.getInstance(getActivity().getApplication()).getAppWidgetIds(
    		                                          new ComponentName(getActivity().getApplication(), ListWidgetProvider.class));

    	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

    	getActivity().sendBroadcast(intent);
    	
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}


}
