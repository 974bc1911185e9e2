package ir.lanvarix;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable, so the request can run away from the thread that builds it.
 */
class PopupClickTracker implements Runnable {

    private final String url;
    final PopupClickListener popupClick;

    PopupClickTracker(PopupClickListener popupClick, String url) {
        this.popupClick = popupClick;
        this.url = url;
    }

    @Override
    public void run() {
        // The fetched content is not kept, and any failure, a malformed url included, is only
        // printed.
        try {
            ((HttpURLConnection) new URL(url).openConnection()).getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
