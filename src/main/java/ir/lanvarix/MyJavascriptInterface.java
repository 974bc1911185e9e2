/*
 * Declares the one click callback that ad page scripts can call through the bridge.
 */
package ir.lanvarix;

import android.webkit.JavascriptInterface;

public interface MyJavascriptInterface extends NoProguard{
	@JavascriptInterface void onClick(int _bannerId, String _packageName, int _action);	
}
