// Stand-in for the GameFeat ad SDK's icon: a solid square placeholder, drawn while loaded.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends ImageView {
    public GameFeatIconView(Context context) {
        super(context);
    }

    public void addLoader(GameFeatAppController controller) {
        controller.addIcon(this);
    }

    public void show(boolean loaded) {
        setImageDrawable(loaded ? new ColorDrawable(Color.rgb(0x30, 0xa0, 0x40)) : null);
    }
}
