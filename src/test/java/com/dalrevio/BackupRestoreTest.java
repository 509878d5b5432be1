/*
 * Robolectric tests of backing up and restoring the commands through the drawer's Backup/Restore
 * screen, against a fixed file on external storage. Each test saves two commands and starts the
 * activity. backupOrRestore then opens drawer entry 3, clicks a button and confirms its dialog.
 * Toasts, the in-memory map and the private save file are checked afterwards.
 */
package com.dalrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;

import com.dalrevio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest extends AppTest {

	/**
	 * Path the backup is expected at; the tests make it a directory, an empty file or a foreign
	 * map to reach each branch.
	 */
	private final File backupFile = new File(Environment.getExternalStorageDirectory(), "CommandLauncher/CommandsBackup.txt");

	private static void backupOrRestore(MainActivity activity, String button) {
		// Position 3 is Backup/Restore in the drawer order StartTest asserts.
		drawer(activity, 3);
		click(activity, button);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aBackupRestoresADeletedCommand() throws Exception {
		saveTwo();
		MainActivity activity = start();
		// mkdirs turns the backup path into a directory, so writing fails with the failure toast;
		// deleting it lets the next backup write a real file.
		backupFile.mkdirs();
		backupOrRestore(activity, "Backup");
		assertEquals("Backup not saved!", ShadowToast.getTextOfLatestToast());

		backupFile.delete();
		backupOrRestore(activity, "Backup");
		assertTrue(backupFile.length() > 0);

		drawer(activity, 0);
		// Row 0 is Mail, the first sorted name, and dialog item 2 deletes it once Yes is answered.
		option(activity, 0, 2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Maps"), commandNames(activity));

		backupOrRestore(activity, "Restore");
		assertEquals("Backup restored!", ShadowToast.getTextOfLatestToast());
		// The restore must also rewrite the private save file with both commands, not only the
		// list on screen.
		assertEquals(2, savedMap().size());
		drawer(activity, 0);
		assertEquals(Arrays.asList("Mail", "Maps"), commandNames(activity));
	}

	@Test
	public void restoreRefusesAMissingAnEmptyOrAForeignBackup() throws Exception {
		saveTwo();
		MainActivity activity = start();
		backupFile.delete();
		backupOrRestore(activity, "Restore");
		assertEquals("Backup not found!", ShadowToast.getTextOfLatestToast());

		// An empty file exists but holds no map, which must be reported as nothing to restore.
		backupFile.createNewFile();
		backupOrRestore(activity, "Restore");
		assertEquals("Nothing to restore!", ShadowToast.getTextOfLatestToast());

		// A readable map whose value is not a command; after this restore, both the in-memory and
		// the saved commands must still number two.
		ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(backupFile));
		HashMap<String, Object> foreign = new HashMap<String, Object>();
		foreign.put("Clock", new Date());
		os.writeObject(foreign);
		os.close();
		backupOrRestore(activity, "Restore");
		assertEquals(2, MainActivity.simplemap.size());
		assertEquals(2, savedMap().size());
	}
}
