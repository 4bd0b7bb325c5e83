// Stand-in for the nend ad SDK's banner: loadAd shows a solid placeholder with a word.
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class NendAdView extends TextView {
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void loadAd() {
        // Fixed placeholder, where nend's loadAd requests an ad.
        setBackgroundColor(Color.rgb(0x20, 0x40, 0x90));
        setTextColor(Color.WHITE);
        setText("nend 広告");
    }
}
