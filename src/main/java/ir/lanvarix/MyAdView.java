/*
 * Shows an ad banner in a WebView that sets itself up and starts loading as soon as any
 * constructor runs. configure turns off caching, zoom, focus and scroll bars, enables JavaScript,
 * exposes a MyJavascriptInterfaceImpl to page scripts under the name "myad", installs an
 * AdViewClient and calls loadAd. loadAd decrypts a base address with DesDecryptor and appends the
 * query string from buildUrl. buildUrl also creates a device UUID in default shared preferences on
 * first use. When attached to a window, the view forces itself to a size of 320 by 48 dp.
 */
package ir.lanvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ir.selvarel.DesDecryptor;

import java.util.UUID;

public class MyAdView extends WebView {
	
	/**
	 * Kept from the constructor because the JavaScript bridge, the preference lookups and the
	 * package lookups in buildUrl all need it.
	 */
	private Context context;
	
	public MyAdView(Context _context) {
		super(_context);
		context = _context;
		configure();
	}
	
	public MyAdView(Context _context, AttributeSet _attrib) {
		super(_context, _attrib);	
		context= _context;
		configure();
	}
	
	public MyAdView(Context _context, AttributeSet _attrib, int _defStyle) {
		super(_context, _attrib, _defStyle);
		context = _context;
		configure();
	}
	
	
	/**
	 * Each constructor assigns context before calling this, which matters because the bridge and
	 * buildUrl read it.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void configure(){
		clearCache(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		// The view starts as GONE, so it takes no layout space while the ad loads.
		setVisibility(View.GONE);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A fixed user agent replaces the WebView default for every request this view makes.
		getSettings().setUserAgentString("myad");
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		// Page scripts reach onClick through the object named "myad"; the bridge gets this view so
		// it can reuse buildUrl for click reports.
		addJavascriptInterface(new MyJavascriptInterfaceImpl(context,this), "myad");
		setWebViewClient(new AdViewClient(this));
		loadAd();
	}
		
	public void loadAd(){
		// Any failure in key setup, decryption or loading is swallowed, and the view then simply
		// stays without content.
		try{
			DesDecryptor decrypt = new DesDecryptor("YOUR_DES_KEY");
			String url =  decrypt.decrypt("Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwt3iisiSJv9ceUTCTj6elE");
			url = url + buildUrl();
			// Loading a blank page first clears the previous ad before the new address loads.
			super.loadUrl("about:blank");
            super.loadUrl(url);		
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Builds a query starting with "?" from the package name, version code, a fixed myversion=1,
	 * the Android ID, the stored UUID and the stored banner id. If any step throws, the whole
	 * string becomes empty, and callers then use the bare base address.
	 */
	public String buildUrl(){
		String url = "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);		
		// A missing or empty UUID is replaced by a random one and committed synchronously, so the
		// read below sees it; MyNotif and MyWall use the same key, so all three send one id.
		if(prefs.getString("MY_UUID", "").equals(""))
			prefs.edit().putString("MY_UUID", UUID.randomUUID().toString()).commit();			
		// The banner id is 0 when none is stored.
		int bannerId = prefs.getInt("MY_BannerId", 0);
		try{						
			url += "?package=" + context.getPackageName();
			url += "&version=" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			url += "&myversion=1";
			url += "&androidid=" + Secure.getString(context.getContentResolver(),Secure.ANDROID_ID);
			url += "&uuid="+prefs.getString("MY_UUID", "");
			url += "&bannerId=" + bannerId; 
		}
		catch(Exception ex){
			url = "";
		}
		return url;
		
	}
	
	@Override
	protected void onAttachedToWindow() {    
	    super.onAttachedToWindow();
	    try{
	    	ViewGroup.LayoutParams params = this.getLayoutParams();
		    float scale = getContext().getResources().getDisplayMetrics().density;
	        // Converts dp to pixels by display density; for example, a density of 2.0 gives 640 by
	        // 96 pixels. Null layout params throw, the exception is ignored and the size stays
	        // unchanged.
	        params.width =  (int) (320 * scale);
		    params.height = (int) (48 * scale);
	        this.setMeasuredDimension(params.width, params.height);
	        this.setLayoutParams(params);        
	    }
	    catch(Exception ex){}
	}
	
}
