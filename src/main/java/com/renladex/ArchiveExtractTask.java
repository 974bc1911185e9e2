/*
 * Runs on a background thread that MainActivity starts. It copies the archive asset into the
 * target directory and passes that copy to Evvira.uncompress. It then dismisses the activity's
 * progress dialog and deletes the copied archive, printing any exception without rethrowing it.
 */
package com.renladex;

import com.evvira.Evvira;

import java.io.File;

class ArchiveExtractTask implements Runnable {

	final MainActivity activity;

	private final String directory;

	ArchiveExtractTask(MainActivity activity, String directory) {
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
