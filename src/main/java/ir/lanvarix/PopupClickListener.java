package ir.lanvarix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import ir.selvarel.DesDecryptor;

class PopupClickListener implements DialogInterface.OnClickListener {
    final PopupLoader popup;
    private final String target;

    PopupClickListener(PopupLoader popup, String target) {
        this.popup = popup;
        this.target = target;
    }

    private boolean openDeveloper(String target) {
        if (target.startsWith("http") || target.startsWith("com."))
            return false;
        else if (target.equals(""))
            return true;
        else {
            try {
                if (popup.isBazaarInstalled(popup.context))
                    popup.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("bazaar://collection?slug=by_author&aid="
                                    + target)));
                else
                    popup.context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://cafebazaar.ir/developer/" + target)));
            } catch (Exception e) {
            }
            return true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (!openDeveloper(target)) {
            Intent i = null;


            Uri uri;
            if (target.startsWith("http"))
                uri = Uri.parse(target);
            else {
                if (popup.isBazaarInstalled(popup.context))
                    uri = Uri.parse("bazaar://details?id=" + target);
                else
                    uri = Uri.parse("http://cafebazaar.ir/app/" + target);
            }

            if (target.equals(popup.context.getPackageName())) {
                if (popup.isBazaarInstalled(popup.context))
                    i = new Intent(Intent.ACTION_EDIT, uri);
                else
                    i = new Intent(Intent.ACTION_VIEW, uri);
                PreferenceManager.getDefaultSharedPreferences(popup.context).edit()
                        .putBoolean("showStartUp", false).commit();
            } else {
                if (popup.isBazaarInstalled(popup.context)) {
                    if (popup.autoInstall)
                        i = new Intent(Intent.ACTION_INSERT, uri);
                    else
                        i = new Intent(Intent.ACTION_VIEW, uri);

                } else
                    i = new Intent(Intent.ACTION_VIEW, uri);
            }


            popup.context.startActivity(i);
            String url = "Q3o0GLahFP87rXq/bNQppzly4LnzIs9ljYOVA364mXwO6yMA/mL8UceUTCTj6elE";
            try {
                url = new DesDecryptor("scvb324rgdbf").decrypt(url);
            } catch (Exception e) {
            }
            url += popup.buildUrl() + "&popupid=" + popup.popupId;
            new Thread(new PopupClickTracker(this, url)).start();
        }
    }
}
