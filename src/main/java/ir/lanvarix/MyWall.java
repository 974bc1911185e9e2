/*
 * Shows a full-screen image popup, a "wall", fetched from a server, as an AsyncTask that its own
 * constructor starts. In the background, fetchWall requests a text reply from the decrypted base
 * address plus buildUrl's query, parses tagged fields from it and downloads the image.
 * loadInBackground then sleeps for the reply's duration before returning. On the UI thread,
 * showWall puts the image in a dialog with a close icon at the top left and raises the stored wall
 * counter sent with the next request. Image clicks go to WallClickListener and icon clicks to
 * WallDismissListener.
 */
package ir.lanvarix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ir.selvarel.DesDecryptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MyWall  extends AsyncTask{

	Context context;
	Dialog dialog;
	/**
	 * wallId, wallName and autoInstall are filled in by fetchWall from the server reply; dialog is
	 * set once showWall builds it.
	 */
	int wallId;
	String wallName;
	boolean autoInstall = false;
	private int width,height;
	private int closeIconRes;
	private int delayMs;
	
	/**
	 * Starts loading the wall right away; a zero icon or size falls back to a default.
	 */
	public MyWall(Context _context, int _closeIconRes, int _width, int _height){
		context = _context;
		closeIconRes = _closeIconRes;
		width = _width;
		height = _height;
		// Construction starts the task at once. An AsyncTask runs only once, so each wall needs a
		// new object, and execute must be called on the UI thread.
		execute(new String[]{""});
	}

	
	/**
	 * Returns null on any failure; decodeStream also gives null for data it can't decode.
	 */
	private Bitmap downloadBitmap(String url) {
	    Bitmap bitmap = null;
	    InputStream in = null;        
	    try {
	        in = new URL(url).openStream();
	        BufferedInputStream out = new BufferedInputStream(in);
	        bitmap = BitmapFactory.decodeStream(out);	        
	        if (in != null)
	            in.close();
	        if (out != null)
	            out.close();	        
	    } 
	    catch (Exception e) {
	        e.printStackTrace();	        
	        bitmap = null;
	    }
	    return bitmap;	    
	}

	
	boolean isMarketInstalled(Context _con){
		int i = 0;
		try{
			i = _con.getPackageManager().getPackageInfo("com.farsitel.bazaar", 0).versionCode;
		}catch(Exception ex){}
		if(i!=0)
			return true;
		return false;
	}
	
	
	private RelativeLayout buildLayout(Bitmap bmp){
		RelativeLayout rl = new RelativeLayout(context);
		ImageView outerImg = new ImageView(context);
		ImageView innerImg = new ImageView(context);
		
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A width or height of 0 falls back to 128 pixels for the close icon.
		int w = width,h=height; 
		if(w==0)
			w=128;
		if(h==0)
			h=128;
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(w, h);
		// These rules pin the close icon to the top-left corner, over the image.
		innerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		innerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		outerImg.setScaleType(ImageView.ScaleType.FIT_XY);
		outerImg.setLayoutParams(outerParams);
		outerImg.setImageBitmap(bmp);
		int ri = closeIconRes;
		if(ri==0)
			ri = android.R.drawable.ic_notification_clear_all;
		innerImg.setBackgroundResource(ri);	
		innerImg.setLayoutParams(innerParams);
		rl.addView(outerImg);
		rl.addView(innerImg);
		
		outerImg.setOnClickListener(new WallClickListener(this));
		innerImg.setOnClickListener(new WallDismissListener(this));
		
		return rl;		
	}
	
	/**
	 * Same rules as the ad click handler: true for empty names and developer ids, which are
	 * handled here, false for "http" addresses and "com." packages.
	 */
	boolean openMarket(String apkPackage){
		if(apkPackage.startsWith("http"))
			return false;
		//app name
		if(apkPackage.startsWith("com."))
			return false;
		if(apkPackage.equals(""))
			return true;
		//other apps of provider
		try{
			if(isMarketInstalled(context))
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://collection?slug=by_author&aid="+Uri.encode(apkPackage))));
			else
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/developer/"+Uri.encode(apkPackage))));
		}catch (Exception ex){}
		return true;
	}
	
	
	/**
	 * Sends a GET with a 10 second read timeout. Returns the trimmed UTF-8 body on status 200,
	 * read in 1000-byte chunks; returns an empty string for other status codes or on any
	 * exception.
	 */
	private String fetchText(String url){		
		try {
			String result = "";
			URL fetch = new URL(url);
			HttpURLConnection con = (HttpURLConnection) fetch.openConnection();
			con.setRequestMethod("GET");
			con.setReadTimeout(10000);
			con.connect();
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { 
				InputStream stream = con.getInputStream();		 
				byte[] buffer = new byte[1000];
				int count;
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				while ((count = stream.read(buffer)) != -1) {	
					received.write(buffer, 0, count);
				}
				result = received.toString("UTF-8").trim();
				con.disconnect();
				stream.close();			        	
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}
	
	
	
	public Bitmap fetchWall(){
		String test = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXypcXehtEUIK6+M4qk7mpq3";
		try{
			DesDecryptor decrypt = new DesDecryptor("YOUR_DES_KEY");
			test = decrypt.decrypt(test);
		}
		catch(Exception ex){}
		test = test + buildUrl();
		try {
			test = fetchText(test);
			// A reply starting with "1" carries tagged fields; for example,
			// "<duration>5</duration>" gives a delayMs of 5000. A missing tag makes indexOf return
			// -1, the substring throws, and the outer catch returns null, as it does for
			// non-numeric numbers.
			if(test.startsWith("1")){		
				String id = test.substring(test.indexOf("<id>") + 4 , test.indexOf("</id>"));	
				wallName = test.substring(test.indexOf("<pn>") + 4 , test.indexOf("</pn>"));	
				String delay = test.substring(test.indexOf("<duration>") + 10 , test.indexOf("</duration>"));
				String general = test.substring(test.indexOf("<GeneralWall>") + 13 , test.indexOf("</GeneralWall>"));
				String ai = test.substring(test.indexOf("<AutoInstall>") + 13 , test.indexOf("</AutoInstall>"));
				
				boolean isGeneral = general.equals("1");
				autoInstall = ai.equals("1");
				
				delayMs = Integer.parseInt(delay)*1000;
				
				wallId = Integer.parseInt(id);				
				
				test = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwnWG4gedxaOA==";
				try{
					DesDecryptor decrypt = new DesDecryptor("YOUR_DES_KEY");
					test = decrypt.decrypt(test);
				}
				catch(Exception ex){}
				try{
					// General walls use "<id>.jpg"; otherwise the first package segment after
					// removing "com." is used, so "com.example.game" with id 7 gives
					// "example7.jpg".
					if(isGeneral)
						test += id + ".jpg";
					else{
						String packageNow = context.getPackageName();
						packageNow = packageNow.replace("com.", "");					
						packageNow = packageNow.split("\\.")[0];
						test += packageNow + id + ".jpg";
					}
					Bitmap bmp = downloadBitmap(test);				
					return bmp;				
				}
				catch(Exception ex){
					ex.printStackTrace();
					return null;
				}
			}
			else if(test.startsWith("0")){				
				return null;
			}
			else if(test.equals(""))				
				return null;			
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	
	
	
	protected Bitmap loadInBackground(String... params) {
		Bitmap bmp = null;
		try { 
			// Reset before each fetch, so only a parsed reply sets a delay; the sleep postpones
			// the dialog by that many milliseconds.
			delayMs = 0;
			bmp = fetchWall();
			if(delayMs!=0)
				Thread.sleep(delayMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	
	
	/**
	 * A null bitmap shows nothing. If anything before the commit throws, the counter stays
	 * unchanged.
	 */
	protected void showWall(Bitmap bmp) {		
		super.onPostExecute(bmp);
		if(bmp!=null){
			try{				
				dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(5, 5, 5, 5);				
				RelativeLayout rl = buildLayout(bmp);								
				dialog.setContentView(rl, lp);
				dialog.show();								
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// MY_WallId counts walls shown and is sent as wallid by buildUrl.
				int n=prefs.getInt("MY_WallId", 0)+1;
				prefs.edit().putInt("MY_WallId", n).commit();
			}catch(Exception ex){}			
		}
	}
	
		
	
	/**
	 * Builds the same query as the ad view, with wallid taken from the shown-wall counter; any
	 * exception yields an empty string.
	 */
	public String buildUrl(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		if(prefs.getString("MY_UUID", "").equals(""))
			prefs.edit().putString("MY_UUID", UUID.randomUUID().toString()).commit();
		int wallId = prefs.getInt("MY_WallId", 0);
		String url = "";
		try{						
			url += "?package=" + context.getPackageName();
			url += "&version=" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			url += "&myversion=1";
			url += "&androidid=" + Secure.getString(context.getContentResolver(),Secure.ANDROID_ID);
			url += "&uuid="+prefs.getString("MY_UUID", "");
			url += "&wallid=" + wallId; 
		}
		catch(Exception ex){
			url = "";
		}
		return url;		
	}
	
	
	@Override
	protected Object doInBackground(Object... params){
		// The cast works because the constructor's String[] is passed through as the varargs array
		// itself.
		return loadInBackground((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object data) {
		showWall((Bitmap) data);
	}
	
	

}
