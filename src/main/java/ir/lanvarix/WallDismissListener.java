package ir.lanvarix;

import android.view.View;

class WallDismissListener implements View.OnClickListener {
    final MyWall wall;

    WallDismissListener(MyWall wall) {
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        wall.dialog.dismiss();
    }
}
