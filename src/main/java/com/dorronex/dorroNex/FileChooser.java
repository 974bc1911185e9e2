package com.dorronex.dorroNex;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * Chooses an image to play, a GPU plugin or a memory card folder.
 */
public class FileChooser extends Activity {
	File currentDir;
	int browserMode = 1;
	String fcMode = "SELECT_ISO";
	FileDescArrayAdapter adapterdesc;
	String sdcardname = "";
	String locale = "";

	void getsdcardname() {
	}

	void action_rescan() {
	}

	void action_gamelist() {
	}

	void action_filebrowser() {
	}

	void alertdialog_downloadgpu(int x86, Context context) {
	}

	void alertdialog_shortcut(String path, int slot, String name, String code) {
	}

	void addShortcut(String path, int slot, String name, String code, int size) {
	}

	void create_memcard(String path) {
	}
}
