// Stand-in for the Aid ad SDK: preloading is logged, and showDialog shows a plain dialog naming
// its type; the ON_EXIT one's OK finishes the activity, since the exit ad is how the game quits.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class AdController {
    public enum DialogType { ON_DEMAND, ON_EXIT }

    private final Activity activity;

    public AdController(String mediaCode, Activity activity) {
        this.activity = activity;
    }

    public void startPreloading() {
        Log.i("Aid", "startPreloading");
    }

    public void stopPreloading() {
        Log.i("Aid", "stopPreloading");
    }

    public void showDialog(final DialogType type) {
        new AlertDialog.Builder(activity)
                .setTitle("Aid " + type)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == DialogType.ON_EXIT) {
                            activity.finish();
                        }
                    }
                }).show();
    }
}
