/*
 * Does the same work as ArchiveExtractTask, but onCreate starts it after deleting an existing
 * image of the wrong size. It copies the archive asset, passes it to Evvira.uncompress, dismisses
 * the dialog and deletes the copy.
 */
package com.renladex;

import com.evvira.Evvira;

import java.io.File;

class StaleArchiveExtractTask implements Runnable {

	final MainActivity activity;

	private final String directory;

	StaleArchiveExtractTask(MainActivity activity, String directory) {
		this.activity = activity;
		this.directory = directory;
	}

	@Override
	public void run() {
		try {
			String filePath = directory + "/" + activity.archiveName;

			File archiveFile = new File(filePath);

			activity.copyAssetToFile(archiveFile, activity.archiveName);

			Evvira.uncompress(filePath, directory);

			activity.progressDialog.dismiss();
			archiveFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
