package ir.lanvarix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;

import ir.selvarel.DesDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PopupLoader extends AsyncTask {
    boolean autoInstall = false;
    Context context;
    String popupId, title, text, positive, negative, targetPackage;

    private void showDialog(String title, String text, String positive,
                            String negative, String targetPackage) {
        try {
            AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
            myDialog
                    .setMessage(text)
                    .setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(positive,
                            new PopupClickListener(this, targetPackage))
                    .setNegativeButton(negative, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PopupLoader(Context context) {
        this.context = context;
        execute(new String[]{""});
    }


    boolean isBazaarInstalled(Context context) {
        int i = 0;
        try {
            i = context.getPackageManager()
                    .getPackageInfo("com.farsitel.bazaar", 0).versionCode;
        } catch (Exception e) {
        }
        if (i != 0) {
            return true;
        }
        return false;
    }

    private String fetchText(String url) {
        try {
            String temp = "";
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(10000);

            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();

                byte[] bytes = new byte[1000];
                int numRead;
                ByteArrayOutputStream received = new ByteArrayOutputStream();
                while ((numRead = inputStream.read(bytes)) != -1) {
                    received.write(bytes, 0, numRead);
                }
                temp = received.toString("UTF-8").trim();
                urlConnection.disconnect();
                inputStream.close();
                return temp;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public String buildUrl() {
        String url = "";
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Make UUID
        if (pref.getString("MY_UUID", "").equals("")) {
            pref.edit().putString("MY_UUID", UUID.randomUUID().toString())
                    .commit();
        }

        // Get PopupId
        int popupId = pref.getInt("MY_PopupId", 0);
        try {
            // Package
            url += "?package=" + context.getPackageName();
            // PackageVersion
            url += "&version="
                    + String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
            // SDK package version
            url += "&myversion=" + 1;
            // Android Id
            url += "&androidid="
                    + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // UUID
            url += "&uuid=" + pref.getString("MY_UUID", "");
            // PopupId
            url += "&popupId=" + popupId;
        } catch (Exception e) {
        }

        return url;
    }

    protected String loadPopup(String... urls) {
        String showDialog = null;
        String url = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwos1rgfdPi66QzU9AMERF4";
        try {
            url = new DesDecryptor("scvb324rgdbf").decrypt(url);
        } catch (Exception e) {
        }
        try {
            String temp = fetchText(url + buildUrl());

            if (temp.startsWith("1")) {
                popupId = temp.substring(temp.indexOf("<id>") + 4,
                        temp.indexOf("</id>"));
                title = temp.substring(temp.indexOf("<title>") + 7,
                        temp.indexOf("</title>"));
                text = temp.substring(temp.indexOf("<text>") + 6,
                        temp.indexOf("</text>"));
                targetPackage = temp.substring(temp.indexOf("<pn>") + 4,
                        temp.indexOf("</pn>"));
                int duration = Integer.valueOf(temp.substring(
                        temp.indexOf("<duration>") + 10,
                        temp.indexOf("</duration>")));
                positive = temp
                        .substring(temp.indexOf("<positive_>") + 11,
                                temp.indexOf("</positive_>"));
                negative = temp
                        .substring(temp.indexOf("<negative_>") + 11,
                                temp.indexOf("</negative_>"));
                autoInstall = temp.substring(temp.indexOf("<AutoInstall>") + 13,
                        temp.indexOf("</AutoInstall>")).equals("1");

                Thread.sleep(duration * 1000);

                SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(context);
                int id = pref.getInt("MY_PopupId", 0);
                id++;
                pref.edit().putInt("MY_PopupId", id).commit();

                if (targetPackage.equals(context.getPackageName())) {
                    boolean showStartUp = pref.getBoolean("showStartUp", true);
                    if (showStartUp)
                        showDialog = "OK";
                } else
                    showDialog = "OK";
            } else if (temp.startsWith("0")) {
            } else if (temp.equals("")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showDialog;
    }

    protected void showResult(String result) {
        super.onPostExecute(result);
        if (result != null)
            try {
                if (result.equals("OK")) {
                    showDialog(title, text, positive, negative, targetPackage);
                }
            } catch (Exception e) {
            }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return loadPopup((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((String) o);
    }
}
