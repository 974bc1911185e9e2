package ir.lanvarix;

import java.net.HttpURLConnection;
import java.net.URL;

class WallClickTracker implements Runnable {

    private final String url;
    final WallClickListener wallClick;

    WallClickTracker(WallClickListener wallClick, String url) {
        this.wallClick = wallClick;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            ((HttpURLConnection) new URL(url).openConnection()).getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
