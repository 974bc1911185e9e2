/*
 * Prepares files for another activity in this package, com.dorronex.dorroNex.dorroNex, which
 * receives a disk image path, and can launch it. On create, it checks external storage and free
 * space and creates the dorronex isos, bios and cheats folders. It copies the BIOS and cheat file
 * from assets when needed, stores their paths in default shared preferences, and starts a
 * background unpack task behind a blocking dialog when the image is missing or has the wrong size.
 * Button handlers start the game or its settings, or open store pages, and a run counter decides
 * when the startup rating screen appears.
 */
package com.renladex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.karadev.gta2.R;

import ir.lanvarix.MyNotif;
import ir.lanvarix.MyWall;
import ir.selvarel.DesDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {

    /**
     * Created on the UI thread just before an extraction thread starts; the extract tasks read it
     * to dismiss the dialog, so it must be assigned first.
     */
    ProgressDialog progressDialog;
    /**
     * Asset name of the archive, read by both extract tasks; onCreate derives isoFileName from it
     * by replacing .7z with .bin, giving GTA2.bin.
     */
    public String archiveName = "GTA2.7z";
    public String cheatFileName = "SLPS_013.00.txt";
    /**
     * Expected byte length of the unpacked image; an existing file of any other length is deleted
     * and unpacked again.
     */
    private long isoSize = 79318848;
    private long extraSpaceBytes = 6427820;
    private String isoFileName;
    /**
     * Written by the low-space dialog's buttons and returned by isStorageReady; it starts as true.
     */
    boolean storageAllowed = true;

    private void openStartupDialog() {
        Intent dialogIntent = new Intent(this,
                DialogStartup.class);
        startActivity(dialogIntent);
    }

    /**
     * Copies an asset over the destination file in 1024-byte chunks until read returns -1; an
     * IOException is printed and not rethrown.
     */
    final void copyAssetToFile(File destinationFile, String assetFileName) {
        try {
            OutputStream destinationStream = new FileOutputStream(destinationFile);
            InputStream sourceStream = getAssets().open(assetFileName);
            byte[] buffer = new byte[1024];
            int bytesRead;
            do {
                bytesRead = sourceStream.read(buffer);
                if (bytesRead == -1)
                    break;
                destinationStream.write(buffer, 0, bytesRead);
            } while (true);
            if (sourceStream != null)
                sourceStream.close();
            if (destinationStream != null)
                destinationStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When external storage is not mounted, shows an error dialog whose OK button exits, and
     * returns false. Otherwise, it shows a yes/no dialog if free space is short and returns
     * storageAllowed as it stands at that moment.
     */
    private boolean isStorageReady() {
        boolean storageReady;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
            warningDialogBuilder.setCancelable(true).setTitle("خطا...").setMessage(getString(R.string.msg_sdcard))
                    .setPositiveButton("OK", new ExitOnClickListener(this));
            warningDialogBuilder.create().show();
            storageReady = false;
        } else {
            long availableStorageBytes = Environment.getExternalStorageDirectory().getFreeSpace();
            // The required space is 79318848 + 6427820 + 100 = 85746768 bytes, about 81.8 MiB;
            // less free space than that triggers the warning.
            if (availableStorageBytes < isoSize + extraSpaceBytes + 100) {
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
                warningDialogBuilder.setCancelable(true).setTitle("خطا...").setMessage(getString(R.string.msg_sdcard2))
                        .setPositiveButton("بله", new AcceptStorageListener(this))
                        .setNegativeButton("خیر", new DeclineStorageListener(this));
                warningDialogBuilder.create().show();
            }
            storageReady = storageAllowed;
        }

        return storageReady;
    }


    /**
     * Tries the store app's developer collection link and, if starting it throws, opens the
     * developer's store web page.
     */
    private void openDeveloperPage() {
        String devCode = "author0001";
        String targetDevCode = "author0001";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://collection?slug=by_author&aid=" + targetDevCode)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/developer/" + devCode)));
        }
    }

    /**
     * Works the same way as DialogStartup.openRatePage: it tries the store app link first, falls
     * back to the web page, and then clears showStartUp.
     */
    private void openRatePage() {
        String targetPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + targetPackageName)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/app/" + targetPackageName + "/?l=fa")));
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showStartUp", false).commit();
    }

    /**
     * Starts the game activity in a new task, passing the image path both as the isoName extra and
     * as the intent data, with the gui extra set to "0". It then starts the 20-second hint task.
     */
    private void launchGame() {
        // With isoFileName set to GTA2.bin, this is the external storage root followed by
        // /dorronex/isos/GTA2.bin.
        String gamePath = Environment.getExternalStorageDirectory().toString() + "/dorronex/isos/" + isoFileName;
        Intent startDorronexIntent = new Intent();
        startDorronexIntent.setComponent(new ComponentName(getPackageName(), "com.dorronex.dorroNex.dorroNex"));
        startDorronexIntent.putExtra("com.dorronex.dorroNex.isoName", gamePath);
        startDorronexIntent.putExtra("com.dorronex.dorroNex.gui", "0");
        startDorronexIntent.setAction(Intent.ACTION_VIEW);
        startDorronexIntent.setData(Uri.parse(gamePath));
        startDorronexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startDorronexIntent);

        new DelayedHintTask(this).execute("");

    }

    public void OnNewGameClick(View view) {
        launchGame();
    }

    public void OnOtherClick(View view) {
        openDeveloperPage();
    }

    public void OnRateClick(View view) {
        openRatePage();
    }

    /**
     * Opens the preferences activity of the same package in a new task, with the same gui extra as
     * launchGame.
     */
    public void OnSettingClick(View view) {
        Intent settingsIntent = new Intent();
        settingsIntent.setComponent(new ComponentName(getPackageName(), "com.dorronex.dorroNex.dorroNexPreferences"));
        settingsIntent.setAction(Intent.ACTION_VIEW);
        settingsIntent.putExtra("com.dorronex.dorroNex.gui", "0");
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingsIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen stays awake while extraction runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If the decryptor throws, pack keeps this initial text, and the comparison below uses it
        // unchanged.
        String pack = "dBDSno3g+yP6WZeYQ/q8ajTGAyBoYROE";

        try {
            pack = new DesDecryptor("CIPHER_KEY_PLACEHOLDER").decrypt("dBDSno3g+yP6WZeYQ/q8ajTGAyBoYROE");
        } catch (Exception ignored) {
        }
        // Marks the UI when the package name differs from the expected one
        if (!getPackageName().equals(pack))
            ((Button) findViewById(R.id.crotate)).setText("trans");

        MyNotif myNotif = new MyNotif(this, R.drawable.icon);
        myNotif.reportOpen();

        MyWall wall = new MyWall(this, R.drawable.dialog_close_icon, 92, 92);

        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // isoFileName must be set before the storage check, because the DontShowMain branch below
        // calls launchGame, which reads it.
        isoFileName = archiveName.replace(".7z", ".bin");
        // All file setup and the run counter below happen only when isStorageReady returns true.
        if (isStorageReady()) {
            String isoFolder = Environment.getExternalStorageDirectory().toString() + "/dorronex/isos";
            String biosFile = Environment.getExternalStorageDirectory().toString() + "/dorronex/bios/bios.bin";
            File isoFolderFile = new File(isoFolder);
            if (!isoFolderFile.exists()) {
                isoFolderFile.mkdirs();
            }
            String biosFolder = Environment.getExternalStorageDirectory().toString() + "/dorronex/bios";
            File biosFolderFile = new File(biosFolder);
            if (!biosFolderFile.exists()) {
                biosFolderFile.mkdirs();
            }
            File biosFileFile = new File(biosFile);
            // The BIOS asset is copied when the file is missing or its length is not 524288 bytes
            // (512 KiB).
            if (!biosFileFile.exists()) {
                copyAssetToFile(biosFileFile, "bios.bin");
            } else if (biosFileFile.length() != 524288) {
                copyAssetToFile(biosFileFile, "bios.bin");
            }
            String cheatsFolder = Environment
                    .getExternalStorageDirectory().toString()
                    + "/dorronex/cheats";
            File cheatsFolderFile = new File(cheatsFolder);
            if (!cheatsFolderFile.exists())
                cheatsFolderFile.mkdirs();

            File cheatFileFile = new File(cheatsFolder + "/" + cheatFileName);
            // The cheat file is copied only when it is absent; an existing one is kept whatever
            // its content.
            if (!cheatFileFile.exists())
                copyAssetToFile(cheatFileFile, cheatFileName);

            // The folder and BIOS paths are saved under isoPath and biosPref, each with its own
            // commit.
            mySharedPreferences.edit().putString("isoPath", isoFolder).commit();
            mySharedPreferences.edit().putString("biosPref", biosFile).commit();

            String isoFolderFileStr = isoFolder + "/" + isoFileName;
            File isoFileFile = new File(isoFolderFileStr);

            // A missing image starts a fresh extraction; the non-cancelable dialog stays up until
            // the task dismisses it.
            if (!isoFileFile.exists()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog = new ProgressDialog(this);
                progressDialog.setIcon(android.R.drawable.ic_dialog_info);
                progressDialog.setTitle(getString(R.string.progress_title));
                progressDialog.setMessage(getString(R.string.progress_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The worker thread copies and unpacks into isoFolder while the dialog shows.
                new Thread(new ArchiveExtractTask(this, isoFolder)).start();
            } else if (isoFileFile.length() != isoSize) {
                isoFileFile.delete();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                progressDialog = new ProgressDialog(this);
                progressDialog.setIcon(android.R.drawable.ic_dialog_info);
                progressDialog.setTitle(getString(R.string.progress_title));
                progressDialog.setMessage(getString(R.string.progress_message));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new StaleArchiveExtractTask(this, isoFolder)).start();
            }

            boolean dontShow = mySharedPreferences.getBoolean("DontShowMain", false);
            if (!dontShow) {
                int mainCount = mySharedPreferences.getInt("RunCount", 0);
                mainCount++;
                // RunCount is saved for every value except 100. Once 99 is stored, each later run
                // computes 100 without saving it, so the stored value stays at 99.
                if (mainCount != 100) {
                    mySharedPreferences.edit().putInt("RunCount", mainCount).commit();
                }
                // The startup screen opens from the third run on (a count of 3 or more) until a
                // rate action clears showStartUp.
                if (mainCount > 2) {
                    boolean showStartUp = mySharedPreferences.getBoolean("showStartUp", true);
                    if (showStartUp)
                        openStartupDialog();
                }
            } else {
                // With DontShowMain set, the menu is skipped: the game launches and this activity
                // finishes.
                launchGame();
                finish();
            }

        }


    }
}
