/*
 * Hosts a navigation drawer that swaps fragments into the content frame, and manages a name-keyed
 * map of saved launch commands. A command is built in steps: pickCommand asks the system to pick a
 * shortcut-creating activity, onActivityResult runs that activity, and the returned shortcut
 * intent is kept as a URI string until saveCommand pairs it with a name and description. The map
 * lives in the static simplemap, is serialized to the private file "save" on every change, and can
 * be copied to or restored from external storage. After a save or restore, the list widget is told
 * to refresh.
 */
package com.dalrevio.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalrevio.commandlauncher.Command;
import com.dalrevio.commandslauncher.R;
import com.dalrevio.fragments.AddCommandFragment;
import com.dalrevio.fragments.BackupRestoreFragment;
import com.dalrevio.fragments.CommandListFragment;
import com.dalrevio.fragments.InformationsFragment;
import com.dalrevio.fragments.SettingsFragment;
import com.dalrevio.interfaces.ICommand;
import com.dalrevio.widgets.ListWidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
	private AdView adView;

	/**
	 * Request codes that onActivityResult switches on; each pick code leads to a matching create
	 * code in a second round trip.
	 */
	private static final int REQUEST_PICK_SHORTCUT = 1;
	private static final int REQUEST_CREATE_SHORTCUT = 2;
	private static final int REQUEST_PICK_APPLICATION = 3;
	private static final int REQUEST_CREATE_APPLICATION = 4;
	/**
	 * Holds the picked shortcut as a URI string; "default" marks that nothing has been picked yet,
	 * and saveCommand refuses to save while it holds that value.
	 */
	private String uri = "default";
	public String theme = "Light";
	/**
	 * Reset to true at the start of each saveCommand and cleared by any failed check, so later
	 * checks run only if earlier ones passed.
	 */
	private boolean permission = true;
	/**
	 * 1 when the last drawer choice replaced the fragment, 0 when it only launched another app;
	 * selectItem uses it to choose which drawer entry to highlight.
	 */
	private int changeTitle = 1;
	/**
	 * Static, so setTransitions can read it without an instance; onCreate overwrites it from the
	 * stored preference.
	 */
	public static String transitions = "Slide left/right";
	public static String backFragment = "last"; //last = clear; something = HomeFragment
	public static String exitAppConfirm = "true";

	/**
	 * Command name to command, shared statically; keys are unique because saveCommand rejects a
	 * name that is already present.
	 */
	public static HashMap<String, ICommand> simplemap = new HashMap<String, ICommand>();

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mNavigationTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the activity's own preferences, not the default ones; the exit-confirm setting
		// further down comes from the default preferences instead.
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		String defaultValue = getResources().getString(R.string.currentTheme);
		theme = sharedPref.getString(getString(R.string.currentTheme), defaultValue);
		System.out.println("theme vale: " + theme);

		// The theme is set before the content view, so the window and its widgets take it.
		if(theme.equals("Light"))
			setTheme(android.R.style.Theme_Holo_Light);
		// Any theme value other than these three leaves the manifest theme in place.
		if(theme.equals("Dark") || theme.equals("Black"))
			setTheme(android.R.style.Theme_Holo);
		setContentView(R.layout.activity_main);

		// Must run after setContentView, because it looks up the content frame to attach the
		// banner.
		createAds();

		// Makes sure the backup folder exists before backup or restore look for it.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/CommandLauncher");
		if(!dir.exists())
			dir.mkdirs();

		// On first launch the private file does not exist yet, openFileInput throws, and simplemap
		// keeps its current contents.
		try {
			simplemap = getPrivate();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The backgrounds are set after setContentView because the views do not exist before it.
		if(theme.equals("Light")){
			findViewById(R.id.content_frame).setBackgroundColor(Color.WHITE);
		}

		if(theme.equals("Dark")){
			findViewById(R.id.content_frame).setBackgroundDrawable(getResources().getDrawable(R.drawable.holo_dark));
		}

		if(theme.equals("Black")){
			findViewById(R.id.content_frame).setBackgroundColor(Color.BLACK);
			findViewById(R.id.left_drawer).setBackgroundColor(Color.BLACK);

			ActionBar bar = getActionBar();
			ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
			bar.setBackgroundDrawable(colorDrawable);
		}

		String defaultValue2 = getResources().getString(R.string.currentTransitions);
		transitions = sharedPref.getString(getString(R.string.currentTransitions), defaultValue2);

		// With readAgain false, the defaults from the settings XML are written only for keys that
		// have no stored value, so user choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings_xml, false);
		boolean isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("exitApp", true);

		if(isChecked)
			exitAppConfirm = "true";
		else
			exitAppConfirm = "false";


		// Both titles start as the activity title; the drawer callbacks switch between them and
		// setTitle keeps mTitle current.
		mTitle = mDrawerTitle = getTitle();
		mNavigationTitles = getResources().getStringArray(R.array.navigation_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		mDrawerList.setAdapter(new ArrayAdapter(this, R.layout.drawer_list_item, mNavigationTitles));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// When the drawer closes, the title of the current section comes back; when it opens, the
		// activity title is shown.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// A recreated activity gets its fragment back from the fragment manager, so the home list
		// is added only on a fresh start.
		if (savedInstanceState == null) {
			selectItem(0);
		}

	}

	/**
	 * Adds a banner at the bottom centre of the content frame and starts loading it with a default
	 * request.
	 */
	@SuppressLint("NewApi")
	public void createAds(){
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		FrameLayout layout = (FrameLayout) findViewById(R.id.content_frame);
		FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		layout.addView(adView, adsParams);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the drawer toggle handle the home icon so that it opens and closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Index of the last drawer entry that replaced the fragment; entries that only start another
	 * app do not change it.
	 */
	private int lastPos = 0;

	/**
	 * Maps the position of a drawer entry to an action. Positions 0–3 and 5 replace the content
	 * fragment. Positions 4 and 6–8 start other activities. Only position 0 sets backFragment to
	 * "last", so Back asks to exit there. The other fragment positions set "HomeFragment", so Back
	 * returns to the list.
	 */
	private void selectItem(int position) {

		if(position == 0){
			Fragment fragment = new CommandListFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			changeTitle = 1;
			lastPos = 0;
			backFragment = "last";
		}
		if(position == 1){
			backFragment = "HomeFragment";
			Fragment fragment = new AddCommandFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			changeTitle = 1;
			lastPos = 1;
		}
		if(position == 2){
			backFragment = "HomeFragment";
			Fragment fragment = new SettingsFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			changeTitle = 1;
			lastPos = 2;
		}
		if(position == 3){
			backFragment = "HomeFragment";
			Fragment fragment = new BackupRestoreFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			changeTitle = 1;
			lastPos = 3;
		}
		// Opens an email chooser. The title is set from backFragment here, but the setTitle call
		// at the end of this method sets it again.
		if(position == 4){
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","developer@mail.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Command Launcher");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
			getActionBar().setTitle(backFragment);
			changeTitle = 0;
		}
		if(position == 5){
			backFragment = "HomeFragment";
			Fragment fragment = new InformationsFragment();
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			changeTitle = 1;
			lastPos = 5;
		}
		if(position == 6){
			String url = "https://play.google.com/store/apps/details?id=com.dalrevio.commandslauncher"; 
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setData(Uri.parse(url));
			startActivity(i);
			changeTitle = 0;
		}
		if(position == 7){
			Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
			sharingIntent.setType("text/plain"); 
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalrevio.commandslauncher");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Define shortcuts and run them with a widget with Commands Launcher app!");
			startActivity(Intent.createChooser(sharingIntent, "Choose option"));
			changeTitle = 0;
		}
		if(position == 8){
			getActionBar().setTitle(backFragment);
			String url = "https://play.google.com/store/apps/developer?id=Example+Developer"; 
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setData(Uri.parse(url));
			startActivity(i);
			changeTitle = 0;
		}


		// For example, on Settings (lastPos 2) picking position 6 opens the store link while the
		// highlight and title stay on entry 2.
		if(changeTitle == 1){
			mDrawerList.setItemChecked(position, true);
			setTitle(mNavigationTitles[position]);
		}
		else{
			mDrawerList.setItemChecked(lastPos, true);
			setTitle(mNavigationTitles[lastPos]);
		}
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	/**
	 * Tap handler for a view; like the other handlers below, it applies the chosen transition
	 * before the fragment is replaced.
	 */
	public void addCommand(View v){
		backFragment = "HomeFragment";
		Fragment fragment = new AddCommandFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		setTransitions(ft);
		ft.replace(R.id.content_frame, fragment).commit();
	}

	public void plusPage(View v){
		String url = "https://plus.google.com/+ExampleDeveloper"; 
		Intent i = new Intent(Intent.ACTION_VIEW); 
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	public void commandList(View v){
		backFragment = "HomeFragment";
		Fragment fragment = new CommandListFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		setTransitions(ft);
		ft.replace(R.id.content_frame, fragment).commit();
	}

	/**
	 * Starts the first round trip: the system lists activities that answer ACTION_CREATE_SHORTCUT,
	 * and the chosen one comes back as REQUEST_PICK_SHORTCUT.
	 */
	public void pickCommand(View v){
		final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, "Choose a command:");
		startActivityForResult(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	/**
	 * Stores the title in mTitle so that onDrawerClosed can put it back after the drawer title was
	 * shown.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the activity state is restored, so the drawer icon matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Unknown values leave the default animation. The four names are distinct, so at most one
	 * branch applies.
	 */
	public static void setTransitions(FragmentTransaction ft){
		if(transitions.equals("Slide left/right")){
			ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		}
		if(transitions.equals("Fade in/out")){
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		}
		if(transitions.equals("Card flip in/out")){
			ft.setCustomAnimations(R.anim.card_flip_in, R.anim.card_flip_out);
		}
		if(transitions.equals("Crazy")){
			ft.setCustomAnimations(R.anim.prova, R.anim.fade_out);
		}
	}

	/**
	 * Only one branch can run, because the "last" branch never changes backFragment. The Home
	 * branch also sets the title to "Home", but setTitle replaces it with the first drawer entry.
	 */
	@Override
	public void onBackPressed() {
		if(backFragment.equals("last")){
			if(exitAppConfirm.equals("true")){
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setTitle("Do you want to exit from app?")
				.setMessage("App will be closed!")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
				Dialog d = build.create();
				d.show();
			}
			else
				finish();
		}
		if(backFragment.equals("HomeFragment")){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			setTransitions(ft);
			CommandListFragment newFragment = new CommandListFragment();
			ft.replace(R.id.content_frame, newFragment);
			ft.commit();
			backFragment = "last";
			getActionBar().setTitle("Home");
			mDrawerList.setItemChecked(0, true);
			setTitle(mNavigationTitles[0]);
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * Cancelled or failed results are ignored, so uri keeps its earlier value.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_SHORTCUT:
				processShortcut(data);
				break;
			case REQUEST_CREATE_SHORTCUT:
				completeAddShortcut(data);
				break;
			case REQUEST_PICK_APPLICATION:
				processApplication(data);
				break;
			case REQUEST_CREATE_APPLICATION:
				completeAddApplication(data);
				break;
			}
		}
	}

	/**
	 * The picked result is itself an intent for the chosen shortcut-creating activity; starting it
	 * is the second round trip.
	 */
	public void processShortcut(Intent intent) {
		startActivityForResult(intent, REQUEST_CREATE_SHORTCUT);
	}

	/**
	 * Keeps only the URI form of the shortcut intent; saveCommand later stores this string in the
	 * new Command.
	 */
	public void completeAddShortcut(Intent data) {
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		uri = intent.toURI().toString();
	}

	public void processApplication(Intent intent) {
		startActivityForResult(intent, REQUEST_CREATE_APPLICATION);
	}

	public void completeAddApplication(Intent data) {
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		uri = intent.toURI().toString();
	}

	/**
	 * Reads the name and description fields from the current layout. It checks three things in
	 * order: all fields are filled, the name is unused, and then the command is stored. Each
	 * failed check shows a toast and stops the later steps.
	 */
	public void saveCommand(View v){
		permission = true;
		TextView text = (TextView)findViewById(R.id.command_name_label);
		String commandName = text.getText().toString();

		TextView text2 = (TextView)findViewById(R.id.command_description_label);
		String commandDescription = text2.getText().toString();

		if(uri.equals("default") || commandName.equals("") || commandDescription.equals("")){
			permission = false;
			Toast.makeText(this, "Please insert all the informations!",
					Toast.LENGTH_LONG).show();
		}

		if(permission){
			// An exact key match, so "Mail" and "mail" are different names.
			for (Map.Entry<String, ICommand> entry : simplemap.entrySet()) {
				if(entry.getKey().equals(commandName)){
					permission = false;
					Toast.makeText(this, "Name already choosen. Please change it!",
							Toast.LENGTH_LONG).show();
					break;
				}
			}

		}

		if(permission){
			ICommand newCommand = new Command(commandName, uri, commandDescription);
			simplemap.put(newCommand.getCommandName(), newCommand);
			// The map is changed in memory first and then written out; if the write fails, the new
			// entry is removed so memory matches the file.
			try {
				storePrivate(simplemap);
			} catch (IOException e) {
				e.printStackTrace();
				simplemap.remove(newCommand.getCommandName());
				Toast.makeText(this, "Command not saved!", Toast.LENGTH_LONG).show();
				return;
			}
			// Clears the picked shortcut so that the next command needs a fresh pick.
			uri = "default";

			Toast.makeText(this, "Command saved!",
					Toast.LENGTH_LONG).show();

			Fragment fragment = new CommandListFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			setTransitions(ft);
			ft.replace(R.id.content_frame, fragment).commit();
			backFragment = "last";

			mDrawerList.setItemChecked(0, true);
			setTitle(mNavigationTitles[0]);

			updateWidget();
		}
	}

	/**
	 * Writing to the backup overwrites any earlier backup; failures show a toast and skip the
	 * success message.
	 */
	public void backup(View v){
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("Are you sure?")
		.setMessage("If you have a backup in folder 'sdcard/CommandLauncher', it will be deleted!")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		
				try {
					storeMap(simplemap);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Backup not saved!", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(getApplicationContext(), "Backup saved to sdcard/CommandLauncher/CommandsBackup.txt!", Toast.LENGTH_LONG).show(); 	
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
			}
		});
		Dialog d = build.create();
		d.show();
	}

	/**
	 * Restoring replaces simplemap entirely with the contents of the backup file.
	 */
	public void restore(View v){
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("Are you sure?")
		.setMessage("Your current setup will be deleted!")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
				try {
					getStoredMap();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

			}
		});
		Dialog d = build.create();
		d.show();
	}

	/**
	 * The FileOutputStream truncates an existing file, so the old backup is replaced, not appended
	 * to. Exceptions other than IOException are wrapped so that callers handle a single exception
	 * type.
	 */
	public void storeMap (HashMap<String, ICommand> map) throws IOException {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/CommandLauncher");

		try{
			if(!dir.exists())
				dir.mkdirs();

			File file = new File(dir, "/CommandsBackup.txt");
			if(!file.exists())
				file.createNewFile();

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(MainActivity.simplemap);
				objectOutputStream.close();
			} finally {
				fileOutputStream.close();
			}

		}catch(IOException e)
		{
			throw e;
		}catch(Exception e)
		{
			throw new IOException(e);
		}

	}


	/**
	 * Missing and empty backup files are reported and leave the map unchanged. Every failure
	 * inside the try ends in the same "not restored" toast. updateWidget runs in every case.
	 */
	public void getStoredMap () throws IOException, ClassNotFoundException {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard.getAbsolutePath() + "/CommandLauncher");

		try{
			if(!dir.exists())
				dir.mkdirs();

			File file = new File(dir,"/CommandsBackup.txt");
			if(!file.exists()){
				Toast.makeText(this, "Backup not found!",
						Toast.LENGTH_LONG).show();
			}else if(file.length() == 0){
				Toast.makeText(getApplicationContext(), "Nothing to restore!",
						Toast.LENGTH_LONG).show();
			}

			else{
				FileInputStream fileInputStream = new FileInputStream(file);
				try {
					ObjectInputStream objectInputStream = openCommandMapStream(fileInputStream);

					// simplemap is assigned only after readObject succeeds, so a rejected or
					// corrupt file leaves the current commands in place.
					simplemap= (HashMap<String, ICommand>) objectInputStream.readObject();
					objectInputStream.close();
				} finally {
					fileInputStream.close();
				}
				
				// Copies the restored map into the private file so that it is still there on the
				// next launch.
				storePrivate(simplemap);
				
				Toast.makeText(getApplicationContext(), "Backup restored!",
						Toast.LENGTH_LONG).show();
			}

		}catch(IOException e)
		{
			Toast.makeText(getApplicationContext(), "Backup not restored!", Toast.LENGTH_LONG).show();
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "Backup not restored!", Toast.LENGTH_LONG).show();
		}

		updateWidget();
	}

	/**
	 * Reads the backup through a stream that resolves only HashMap, java.lang classes and classes
	 * under com.dalrevio. For any other class name, resolveClass throws InvalidClassException
	 * before that class is loaded.
	 */
	private ObjectInputStream openCommandMapStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(HashMap.class.getName()) && !name.startsWith("java.lang.") && !name.startsWith("com.dalrevio.")) {
					throw new InvalidClassException(name, "Unexpected class in command backup");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Serializes the static simplemap to the app-private file "save", replacing its earlier
	 * contents; getPrivate reads the same file.
	 */
	public void storePrivate(HashMap<String, ICommand> list) throws IOException {
		FileOutputStream fos = this.openFileOutput ("save", Context.MODE_PRIVATE );
		try {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(simplemap);
			os.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * Returns the deserialized map; a missing file makes openFileInput throw, so the empty map
	 * created here is never returned.
	 */
	public HashMap<String, ICommand> getPrivate() throws IOException, ClassNotFoundException {

		HashMap<String, ICommand> storedList = new HashMap<String, ICommand>();
		FileInputStream fis = this.openFileInput("save");
		try {
			ObjectInputStream is = new ObjectInputStream(fis);
			storedList = (HashMap<String, ICommand>) is.readObject();
			is.close();
		} finally {
			fis.close();
		}

		return storedList;
	}

	/**
	 * Sends the standard widget update broadcast to ListWidgetProvider with the ids of all its
	 * placed widgets; if none are placed, the id array is empty.
	 */
	public void updateWidget(){
		Intent intent = new Intent(this, ListWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		int ids[] = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ListWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}


}
