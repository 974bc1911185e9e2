/*
 * Sends one GET request to the given address when run and ignores the content, letting click
 * reports run off the calling thread; failures are printed and dropped.
 */
package ir.lanvarix;

import java.net.HttpURLConnection;
import java.net.URL;

//requests the given url in the background
class UrlFetcher implements Runnable{

	final MyJavascriptInterfaceImpl owner;
	private final String url;
	
	UrlFetcher(MyJavascriptInterfaceImpl _owner, String _url){
		owner = _owner;
		url = _url;
	}
	
	@Override
	public void run() {
		try {
			((HttpURLConnection) (new URL(url)).openConnection()).getContent();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
