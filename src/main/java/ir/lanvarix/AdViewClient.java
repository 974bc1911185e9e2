package ir.lanvarix;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdViewClient extends WebViewClient {

    final MyAdView adView;

    public AdViewClient(MyAdView adView) {
        this.adView = adView;
    }

    void recordBannerClick() {
        try {
            String url = adView.getUrl().toString();

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(adView.getContext());
            int id = pref.getInt("MY_BannerId", 0);

            url = url.substring(url.lastIndexOf("=") + 1, url.length());
            id = Integer.parseInt(url);
            id++;
            pref.edit().putInt("MY_BannerId", id).commit();
        } catch (Exception e) {
        }
    }

    boolean isAdTitle(String title) {
        return title != null && title.equals("MyTITLE");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!url.equals("about:blank")) {

            if (isAdTitle(adView.getTitle())) {
                adView.setVisibility(View.VISIBLE);
                recordBannerClick();
            } else
                adView.setVisibility(View.GONE);

        }
    }
}
