/*
 * Builds and posts a status bar notification that opens a link derived from a target string, and
 * reports opens to a server. show raises a counter in default shared preferences and uses it as
 * the notification id, so each call adds a new notification instead of replacing the last one.
 * buildNotification maps the target the same way the ad click handler does: a web address, a
 * details page for a "com." package, or a developer page, preferring the market app when it is
 * installed. reportOpen sends the decrypted base address plus buildUrl's query on a background
 * thread through NotifLoader.
 */
package ir.lanvarix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.v4.app.NotificationCompat;

import ir.selvarel.DesDecryptor;

import java.util.UUID;

public class MyNotif {

	/**
	 * Callers may set largeIcon and insertIntent before show; insertIntent selects ACTION_INSERT
	 * for other apps' packages when the market is installed.
	 */
	Bitmap largeIcon = null;
	int smallIcon = 0;	
	boolean insertIntent = false;
	Context context;
	
	public MyNotif(Context _ctx,int _smallIcon){
		this.context = _ctx;
		smallIcon = _smallIcon;
	}
	
	final void show(Context _ctx,
					String _tickerText, 
					String _contentTitle, 
		    		String _contentText,
		    		boolean _autoCancel,
		    		boolean _vibrate,
		    		boolean _ongoing,
		    		String _packageName){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The first call reads the default 1000 and stores 1001, the next stores 1002, and so on.
		int n=prefs.getInt("notif_id", 1000)+1;
		prefs.edit().putInt("notif_id", n).commit();
		
		NotificationCompat.Builder b = buildNotification(_ctx,_tickerText,_contentTitle,_contentText,_autoCancel,_vibrate,_ongoing,_packageName);
		NotificationManager notificationManager = (NotificationManager) _ctx.getSystemService(Context.NOTIFICATION_SERVICE);	
		notificationManager.notify(n, b.getNotification());
	}
	
	private boolean isMarketInstalled(Context _con){
		int i = 0;
		try{
			i = _con.getPackageManager().getPackageInfo("com.farsitel.bazaar", 0).versionCode;
		}catch(Exception ex){}
		if(i!=0)
			return true;
		return false;
	}
	
	
	private NotificationCompat.Builder buildNotification(Context _ctx,
			String _tickerText, 
					String _contentTitle, 
		    		String _contentText,
		    		boolean _autoCancel,
		    		boolean _vibrate,
		    		boolean _ongoing,
		    		String _packageName){
		
		Uri uri = null;
		// Sound is always on; vibration is OR-ed in only when requested.
		int defaults = Notification.DEFAULT_SOUND ;
		if(_vibrate){
			defaults = defaults | Notification.DEFAULT_VIBRATE;
		}
		if(_packageName.startsWith("http")){
			uri = Uri.parse(_packageName);
		}
		else if (_packageName.startsWith("com.")){			
			if(isMarketInstalled(_ctx))
				uri = Uri.parse("bazaar://details?id=" + Uri.encode(_packageName));
			else
				uri = Uri.parse("http://cafebazaar.ir/app/" + Uri.encode(_packageName));
		}
		else if(_packageName.equals("")){
			//no link for an empty name
		}
		else{
			if(isMarketInstalled(context))
				uri = Uri.parse("bazaar://collection?slug=by_author&aid="+Uri.encode(_packageName));
			else
				uri = Uri.parse("http://cafebazaar.ir/developer/"+Uri.encode(_packageName));
		}		
		
		//set default icon
		if(smallIcon==0){
			// The replacement is written back to the field, so later calls on this object reuse
			// it.
			smallIcon = android.R.drawable.ic_popup_reminder;
		}
		
		
		NotificationCompat.Builder b = new NotificationCompat.Builder(_ctx);		
		Intent intent;
		// The action is chosen as in the ad click handler: ACTION_EDIT for this app's own package
		// when the market is present, otherwise ACTION_INSERT or ACTION_VIEW.
		if(_packageName.equals(context.getPackageName())){
			if(isMarketInstalled(context)){
				intent = new Intent(Intent.ACTION_EDIT, uri);
			}
			else{
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
		}
		else{
			if(isMarketInstalled(context)){
				if(this.insertIntent)
					intent = new Intent(Intent.ACTION_INSERT, uri);
				else
					intent = new Intent(Intent.ACTION_VIEW, uri);
			}
			else{
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
		}
		PendingIntent contentIntent = PendingIntent.getActivity(_ctx, 0, intent, 0);
		b.setAutoCancel(true)
		.setWhen(System.currentTimeMillis())
		.setLargeIcon(largeIcon)
		.setSmallIcon(smallIcon)
		.setTicker(_tickerText)
		.setContentTitle(_contentTitle)
		.setContentText(_contentText)
		.setDefaults(defaults)
		.setOngoing(_ongoing)
		.setContentIntent(contentIntent);
		return b;
	}
	

	/**
	 * Sends a tracking request with this device's notification parameters.
	 */
	public void reportOpen(){		
		PopupLoader popup = new PopupLoader(context);
		String url = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXyGXcYolmT8VaQzU9AMERF4";
		try{
			DesDecryptor decrypt = new DesDecryptor("YOUR_DES_KEY");
			url = decrypt.decrypt(url);
		}
		catch(Exception ex){}
		url = url + buildUrl();
		// The request runs on a new thread, keeping network I/O off the caller's thread.
		Thread thread = new Thread(new NotifLoader(this,url));
		thread.start();
	}
		
	
	/**
	 * Builds the same query as the ad view, except that the last field is notifId, read from
	 * MY_NotifId with a default of 0; any exception yields an empty string.
	 */
	public String buildUrl(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		if(prefs.getString("MY_UUID", "").equals(""))
			prefs.edit().putString("MY_UUID", UUID.randomUUID().toString()).commit();
		
		int notifId = prefs.getInt("MY_NotifId", 0);
		String url = "";
		try{			
			url += "?package=" + context.getPackageName();
			url += "&version=" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			url += "&myversion=1";
			url += "&androidid=" + Secure.getString(context.getContentResolver(),Secure.ANDROID_ID);
			url += "&uuid="+prefs.getString("MY_UUID", "");
			url += "&notifId=" + notifId;
		}
		catch(Exception ex){
			url = "";
		}
		return url;
		
	}
	
}
