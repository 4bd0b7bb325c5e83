// Stand-in for the GameFeat ad SDK's controller: the icon views handed to it show their
// placeholder while icon ads are started.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeatAppController {
    private final List<GameFeatIconView> icons = new ArrayList<GameFeatIconView>();
    private boolean started = false;

    public void activateGF(Context context, boolean a, boolean b, boolean c) {
    }

    public void init(Context context) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void addIcon(GameFeatIconView icon) {
        icons.add(icon);
        icon.show(started);
    }

    public void startIconAd() {
        setStarted(true);
    }

    public void stopIconAd() {
        setStarted(false);
    }

    private void setStarted(boolean started) {
        this.started = started;
        for (GameFeatIconView icon : icons) {
            icon.show(started);
        }
    }
}
