package net.tortera.uteshingekiproject;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

/*
 * おすすめアプリ: one tab whose GameFeat icons are laid out like UteShingekiProject's bottom row.
 */
public class OsusumeTabActivity extends TabActivity {
    GameFeatAppController gfAppController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created and initialised before addTab: adding the first tab makes it current, which
        // builds its content at once and hands every icon to this controller.
        gfAppController = new GameFeatAppController();
        gfAppController.init(this);

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("osusume").setIndicator("おすすめ")
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        LinearLayout linearLayout = new LinearLayout(OsusumeTabActivity.this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                        final float scale = getResources().getDisplayMetrics().density;
                        // dp to px, rounded to nearest: 55 dp at density 1.5 is 82.5 + 0.5, so 83
                        // px.
                        int iconWidth = (int) (55 * scale + 0.5f);
                        // One params object serves all four icons; each gets a 3 dp gap on its
                        // left only.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconWidth);
                        int margin = (int) (3 * scale + 0.5f);
                        params.setMargins(margin, 0, 0, 0);

                        for (int i = 0; i < 4; i++) {
                            GameFeatIconView view = new GameFeatIconView(OsusumeTabActivity.this);
                            linearLayout.addView(view, params);
                            view.addLoader(gfAppController);
                        }
                        return linearLayout;
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icon ads run only while this activity is in front; onPause stops them.
        gfAppController.startIconAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        gfAppController.stopIconAd();
    }
}
