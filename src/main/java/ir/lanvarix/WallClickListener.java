package ir.lanvarix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.selvarel.DesDecryptor;

class WallClickListener implements View.OnClickListener {
    final MyWall wall;

    WallClickListener(MyWall wall) {
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        if (!wall.openMarket(wall.wallName)) {
            Intent i = null;
            Uri uri;
            if (wall.wallName.startsWith("http"))
                uri = Uri.parse(wall.wallName);
            else {
                if (wall.isMarketInstalled(wall.context))
                    uri = Uri.parse("bazaar://details?id=" + wall.wallName);
                else
                    uri = Uri.parse("http://cafebazaar.ir/app/" + wall.wallName);
            }

            if (wall.isMarketInstalled(wall.context)) {

                if (wall.autoInstall)
                    i = new Intent(Intent.ACTION_INSERT, uri);
                else
                    i = new Intent(Intent.ACTION_VIEW, uri);

            } else
                i = new Intent(Intent.ACTION_VIEW, uri);

            wall.context.startActivity(i);

            String url = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwO6yMA/mL8UceUTCTj6elE";
            try {
                url = new DesDecryptor("scvb324rgdbf").decrypt(url);
            } catch (Exception e) {
            }
            url += wall.buildUrl() + "&wallid=" + wall.wallId;
            new Thread(new WallClickTracker(this, url)).start();
        }
        wall.dialog.dismiss();
    }
}
