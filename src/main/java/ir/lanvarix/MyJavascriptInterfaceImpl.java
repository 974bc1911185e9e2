/*
 * Handles clicks from ad pages. onClick opens a target chosen from the string argument, then
 * reports the click. The argument is read as a web address, as an app package starting with
 * "com.", or as a developer id for any other non-empty value; an empty value opens nothing. The
 * report address is the decrypted base plus the ad view's buildUrl query and the banner id, and
 * UrlFetcher requests it on a new thread.
 */
package ir.lanvarix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import ir.selvarel.DesDecryptor;

public class MyJavascriptInterfaceImpl implements MyJavascriptInterface{

	private Context ctx;
	private MyAdView adView;
	MyJavascriptInterfaceImpl(Context _ctx, MyAdView _adView){
		this.ctx = _ctx;
		adView = _adView;
	}
	
	/**
	 * Returns true when the click is fully handled here: an empty name, where nothing opens, or a
	 * developer id, whose app list opens in the market app or on the web. Returns false for "http"
	 * addresses and "com." packages, leaving those to onClick.
	 */
	private boolean openDeveloper(String packageName){
		if(packageName.startsWith("http"))
			return false;
		//app name
		if(packageName.startsWith("com."))
			return false;
		if(packageName.equals(""))
			return true;
		//other apps of provider
		try{
			if(isMarketInstalled())
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://collection?slug=by_author&aid="+Uri.encode(packageName))));
			else
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://cafebazaar.ir/developer/"+Uri.encode(packageName))));
		}catch (Exception ex){}
		return true;
	}
	
	
	/**
	 * True only when the market package is found with a nonzero version code; a missing package
	 * throws and leaves i at 0.
	 */
	public boolean isMarketInstalled(){
		int  i = 0;
		try{
			i = ctx.getPackageManager().getPackageInfo("com.farsitel.bazaar", 0).versionCode;
		}catch(Exception ex){}
		if(i!=0)
			return true;
		return false;
	}
	
	
	@Override
	@JavascriptInterface public void onClick(int _bannerId,String _packageName, int _action) {		
		
		// For example, "com.example.game" falls through to here and gets a details link, in the
		// market app if it is installed and on the web otherwise.
		if(!openDeveloper(_packageName)){		
			Uri uri;
			if(_packageName.startsWith("http"))
				uri = Uri.parse(_packageName);
			else if(isMarketInstalled())
				uri = Uri.parse("bazaar://details?id=" + Uri.encode(_packageName));
			else
				uri = Uri.parse("http://cafebazaar.ir/app/" + Uri.encode(_packageName));
			
			Intent intent;
			// This app's own package gets ACTION_EDIT when the market is present. Other packages
			// get ACTION_INSERT only when _action is 1, and ACTION_VIEW otherwise.
			if(_packageName.equals(ctx.getPackageName())){
				if(isMarketInstalled())
					intent = new Intent(Intent.ACTION_EDIT, uri);
				else
					intent = new Intent(Intent.ACTION_VIEW, uri);
			}
			else{
				if(isMarketInstalled()){
					if(_action==1){
						intent = new Intent(Intent.ACTION_INSERT, uri);
					}
					else{
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}
				}
				else{
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
			}
			ctx.startActivity(intent);
		}
		
		//start thread for inc click.
		String url = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwO6yMA/mL8UceUTCTj6elE";
		// If decryption fails, url keeps the encoded text, and the request below is still sent.
		try{
			DesDecryptor decrypt = new DesDecryptor("YOUR_DES_KEY");
			url = decrypt.decrypt(url);
		}
		catch(Exception ex){}
		url = url + adView.buildUrl();
		url = url + "&adid="+_bannerId;
		// The report is sent for every click, including empty names, on its own thread so network
		// I/O doesn't block the bridge call.
		Thread thread = new Thread(new UrlFetcher(this,url));
		thread.start();
	}	
}
