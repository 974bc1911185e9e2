package ir.lanvarix;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import ir.selvarel.DesDecryptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class NotifLoader implements Runnable {

    private final String url;
    final MyNotif notif;

    NotifLoader(MyNotif notif, String url) {
        this.notif = notif;
        this.url = url;
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap bm = null;

        InputStream in = null;
        BufferedInputStream buf = null;

        try {
            in = new URL(url).openStream();
            buf = new BufferedInputStream(in);
            bm = BitmapFactory.decodeStream(buf);

            if (in != null) in.close();
            if (buf != null) buf.close();
        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }

        return bm;
    }

    private String fetchText(String url) {
        try {
            String temp = "";
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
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

    @Override
    public void run() {
        try {
            String temp = fetchText(url);

            if (temp.startsWith("1")) {
                String id = temp.substring(temp.indexOf("<id>") + 4, temp.indexOf("</id>"));
                String ticker = temp.substring(temp.indexOf("<ticker>") + 8, temp.indexOf("</ticker>"));
                String title = temp.substring(temp.indexOf("<title>") + 7, temp.indexOf("</title>"));
                String text = temp.substring(temp.indexOf("<text>") + 6, temp.indexOf("</text>"));
                String pn = temp.substring(temp.indexOf("<pn>") + 4,
                        temp.indexOf("</pn>"));
                int duration = Integer.valueOf(temp.substring(temp.indexOf("<duration>") + 10,
                        temp.indexOf("</duration>")));
                boolean playSound = temp.substring(temp.indexOf("<hasSound>") + 10,
                        temp.indexOf("</hasSound>")).equals("1");
                boolean hasVibrate = temp.substring(temp.indexOf("<hasVibrate>") + 12,
                        temp.indexOf("</hasVibrate>")).equals("1");
                boolean hasOnGoing = temp.substring(temp.indexOf("<hasOngoing>") + 12,
                        temp.indexOf("</hasOngoing>")).equals("1");
                boolean generalNotif = temp.substring(temp.indexOf("<GeneralNotif>") + 14,
                        temp.indexOf("</GeneralNotif>")).equals("1");
                notif.insertIntent = temp.substring(temp.indexOf("<AutoInstall>") + 13,
                        temp.indexOf("</AutoInstall>")).equals("1");

                String prefix = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwnWG4gedxaOA==";
                try {
                    prefix = new DesDecryptor("scvb324rgdbf").decrypt(prefix);
                } catch (Exception e) {

                }
                try {
                    if (!pn.equals(notif.context.getPackageName())) {
                        try {
                            String imageAddr;
                            if (generalNotif)
                                imageAddr = prefix + id + ".png";
                            else {
                                String packageName = notif.context.getPackageName().replace("com.", "");
                                packageName = packageName.split("\\.")[0];
                                imageAddr = prefix + packageName + id + ".png";
                            }
                            notif.largeIcon = downloadBitmap(imageAddr);
                        } catch (Exception e) {
                        }
                    } else {
                        if (notif.smallIcon != 0)
                            notif.largeIcon = BitmapFactory.decodeResource(notif.context.getResources(),
                                    notif.smallIcon);
                    }
                    Thread.sleep(duration * 1000);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(notif.context);
                    int notifId = pref.getInt("MY_NotifId", 0);
                    notifId++;
                    pref.edit().putInt("MY_NotifId", notifId).commit();
                    if (pn.equals(notif.context.getPackageName())) {
                        boolean showStartUp = pref.getBoolean("showStartUp", true);
                        if (showStartUp) {
                            pref.edit().putBoolean("showStartUp", false).commit();
                            notif.show(notif.context, ticker, title, text, playSound, hasVibrate, hasOnGoing, pn);
                        }
                    } else {
                        notif.show(notif.context, ticker, title, text, playSound, hasVibrate, hasOnGoing, pn);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (temp.startsWith("0")) {
            } else if (temp.equals("")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
