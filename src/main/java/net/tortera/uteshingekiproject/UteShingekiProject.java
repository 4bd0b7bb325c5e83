/*
 * Hosts a cocos2d-x game in an Android activity and gives the native game code static entry points
 * for ads, dialogs, analytics and tweeting. onCreate stores the activity, application context and
 * preferences in static fields, creates the ad controllers and queues a row of icon ads onto the
 * UI thread; every later static call reads those fields, so onCreate must run first. Most static
 * entry points hand their UI work to the main thread, either with runOnUiThread or through an
 * AsyncTask whose onPostExecute runs there. The stored integer "COUNT2" gates several flows: 0
 * (also the default when unset) means the terms dialog has not been accepted, and 1 means it has.
 */
package net.tortera.uteshingekiproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.live_aid.aid.AdController;

import net.nend.android.NendAdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import twitter4j.AsyncTwitter;
import twitter4j.auth.RequestToken;

public class UteShingekiProject extends Cocos2dxActivity {
    // SharedPreferences
    static SharedPreferences pref;
    /**
     * Shared editor for the "PROFILE" preferences; every write through it in this class is
     * followed by commit().
     */
    static SharedPreferences.Editor editor;

    static Activity activity = null;
    static Context context = null;

    static NendAdView adViewNend = null;
    /**
     * Tracks whether the nend banner exists; showAdView creates it on the first call and later
     * calls only change its visibility.
     */
    static boolean adViewImobile = false;


    static AdController mAidAdController;
    static GameFeatAppController gfAppController;
    private static AsyncTwitter mTwitter;
    private RequestToken mReqToken;

    /**
     * Row of icon ads built on the UI thread in onCreate; the static show and hide calls for the
     * bottom icons change its visibility.
     */
    static LinearLayout linearLayoutBottom;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        activity = this;
        context = getApplicationContext();

        // SharedPreferences
        pref = getSharedPreferences("PROFILE", MODE_PRIVATE);
        editor = pref.edit();


        /**
         * Aid Ad
         */
        if(mAidAdController == null) {
            // Kept when already set, so a second onCreate in the same process reuses the existing
            // controller instead of making another.
            mAidAdController = new AdController(getString(R.string.aid_ad), this);
        }


        /*
         * GameFeatScript
         */
        gfAppController = new GameFeatAppController();
        // Unlike the Aid controller, this one is replaced on every onCreate, so onResume and
        // onPause always reach the newest instance.
        gfAppController.activateGF(this, false, true, false);
        activity.runOnUiThread(new Runnable(){
            public void run() {
                gfAppController.init(activity);
                gfAppController.setRefreshInterval(30);

                RelativeLayout relativeLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT
                );
                activity.addContentView(relativeLayout, layoutParams);

                linearLayoutBottom = new LinearLayout(activity);
                linearLayoutBottom.setOrientation(LinearLayout.HORIZONTAL);

                // Each size below converts dp to pixels as dp * density + 0.5, truncated to an
                // int, which rounds to the nearest pixel; at density 1.5 the 60 dp bottom margin
                // becomes 90 px.
                final float scale = getResources().getDisplayMetrics().density;
                RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                llParams.setMargins(0, 0, 0, (int) (60 *scale + 0.5f)); // nendの高さ
                relativeLayout.addView(linearLayoutBottom, llParams);

                // At density 1.5 this gives (int) 83.0 = 83 px for each square icon, and the 3 dp
                // left margin below gives (int) 5.0 = 5 px.
                int iconWidth = (int) (55 * scale + 0.5f);
                LinearLayout.LayoutParams paramsBottom =
                        new LinearLayout.LayoutParams(
                                iconWidth, iconWidth);
                int margin = (int) (3 * scale + 0.5f);
                paramsBottom.setMargins(margin, 0, 0, 0);


                GameFeatIconView view1 = new GameFeatIconView(activity);
                linearLayoutBottom.addView(view1, paramsBottom);
                view1.addLoader(gfAppController);

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Preloading and icon refresh start here and stop in onPause, so they only run while the
        // activity is in the foreground.
        mAidAdController.startPreloading();
        gfAppController.startIconAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAidAdController.stopPreloading();
        gfAppController.stopIconAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process after destruction, which also clears every static field; the next
        // launch starts from a fresh onCreate.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    static {
        // Loads the native game library when the class is initialized, which is also what binds
        // the native methods declared further down.
        System.loadLibrary("cocos2dcpp");
    }


    /*
     * 広告処理
     */
    public static void showAdView() {
       // The background step does nothing; the effect of the task is that onPostExecute shows the
       // terms dialog on the main thread when "COUNT2" is still 0.
       new AsyncTask<String, String, String>() {
           @Override
           protected String doInBackground(String... params) {


               return null;
           }

           @Override
           protected void onPostExecute(String result) {
               super.onPostExecute(result);

               if (pref.getInt("COUNT2", 0) == 0) {
                   showAgreement();
               }

           }
       }.execute("");

        activity.runOnUiThread(new Runnable(){
            public void run() {
                Log.d("nend", "nend");
                if (adViewNend == null) {
                    // The spot id resource must parse as an integer, or Integer.parseInt throws a
                    // NumberFormatException on the UI thread.
                    adViewNend = new NendAdView(activity, Integer.parseInt(activity.getString(R.string.nend_spotid)), activity.getString(R.string.nend_apikey));
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The banner is centered horizontally inside a full-width holder that sits at
                    // the bottom of the screen.
                    adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout relativeLayout = new RelativeLayout(activity);
                    activity.addContentView(relativeLayout, adParams);
                    relativeLayout.addView(adViewNend, adViewParams);
                    adViewNend.loadAd();
                } else {
                    // 既にインスタンスがあるので、visibleにする
                    adViewNend.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public static void hideAdView() {
        activity.runOnUiThread(new Runnable(){
            public void run() {
                if (adViewNend != null) {
                    // GONE drops the banner from layout as well as hiding it; showAdView later
                    // brings back the same instance.
                    adViewNend.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void showGameFeatAd() {
        // アイコン使用のため未使用
    }

    public static void hideGameFeatAd() {
        // アイコン使用のため未使用
    }

    public static void showGameFeatAdBottom() {
        activity.runOnUiThread(new Runnable(){
            public void run() {
                if (gfAppController != null) {
                    // INVISIBLE keeps the row's space in the layout, unlike the GONE used for the
                    // banner.
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void hideGameFeatAdBottom() {
        activity.runOnUiThread(new Runnable(){
            public void run() {
                if (gfAppController != null) {
                    linearLayoutBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Asks for a player name, but only once the terms are accepted; otherwise it shows the terms
     * dialog instead, and the name prompt is not shown in the same call.
     */
    public static void registration() {

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (pref.getInt("COUNT2", 0) == 0) {
                    showAgreement();
                } else {
                    final EditText editView = new EditText(activity);
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle("名前を入力してください")
                            .setView(editView)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            String s = editView
                                                    .getText()
                                                    .toString();

                                            // An empty entry is replaced with "NoName", so
                                            // firstRegistration always receives a non-empty name.
                                            if (s == null || s.equals("")) {
                                                s = "NoName";
                                            }
                                            firstRegistration(s);
                                        }
                                    }).setCancelable(false).show();
                }


            }
        }.execute("");

    }


    /**
     * Shows a review request dialog on the main thread with three outcomes: open the store and
     * mark the review done, do nothing ("later"), or mark it done without opening the store.
     */
    public static void reviewAlert() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("レビューのお願い");
                alertDialog.setMessage("今後の開発のためにこのアプリにレビューをお願いします！【OK】から【評価とレビュー】でレビューをつけて【OK】で完了！");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // レビューを書きに行く
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getString(R.string.market_url)));
                                // The new-task flag is needed because the intent is started from
                                // the application context rather than from an activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);

                                // レビュー済みにする
                                setReviewComp();
                            }
                        });
                alertDialog.setNeutralButton("後で", new DialogInterface.OnClickListener() {
                    // Nothing is recorded here, so a later call to reviewAlert will show the
                    // dialog again.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 後でを選んだ
                    }
                });
                alertDialog.setNegativeButton("もう表示しない", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setReviewComp();
                    }
                });

                // Cancelable, so back or an outside tap closes the dialog with the same effect as
                // "later".
                alertDialog.setCancelable(true);
                alertDialog.create();
                alertDialog.show();
            }
        }.execute("");
    }



    /*
   * おすすめアプリを表示
   */
    public static void showOsusume() {
        // Unlike most entry points here, this starts the activity directly on the calling thread
        // instead of posting to the UI thread.
        Intent intent = new Intent(activity, OsusumeTabActivity.class);
        activity.startActivity(intent);
    }

    /*
     * Aid の広告
    */
    public static void showAidAd() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The on-demand ad dialog appears only after the terms have been accepted; with
                // "COUNT2" still 0 the call does nothing.
                if (pref.getInt("COUNT2", 0) != 0) {
                    mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
                }

            }
        }.execute("");

    }

    /*
     * 利用規約
     */
    public static void showAgreement(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle("利用規約");
        alertDialog.setMessage("1-広告に関して\n" +
                "1.1-本アプリに導入されているアドネットワーク、アフィリエイトサービスの広告の中には、Google Playへのリダイレクトを含むものがあります。本アプリのユーザーはこれを承認したものとします。\n" +
                "2-サービスの利用について\n" +
                "2.1-本アプリでのなりすまし行為は禁止とします。\n" +
                "2.2-本アプリでの勧誘行為は禁止とします。\n" +
                "2.3-本アプリでの公序良俗に反する利用、犯罪を助長する行為は禁止とします。\n" +
                "以上に反するユーザーを運営者側は告知することなく、利用停止とすることが出来るものとします。"
        );
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setPositiveButton("同意する", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("COUNT2", 1).commit();
            }
        });

        alertDialog.setNegativeButton("同意しない", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("COUNT2", 0).commit();
                activity.finish();
            }
        });
        // Not cancelable, so the user must choose one of the two buttons before the app can
        // continue.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    public static void showFinish() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The exit ad dialog is shown whether or not the terms have been accepted.
                mAidAdController.showDialog(AdController.DialogType.ON_EXIT);

            }
        }.execute("");
    }
    private static native void removeTweetDialog();
    /*
     * Tweetダイアログの表示
     */
    public static void showTweetDialog() {

    }

    /**
     * Builds the tweet text from the best score and a random percentage and passes it to the
     * Twitter login activity with "revival" set to false; with best 120 and a draw of 37, both
     * numbers go into the tweet_wording_high format resource.
     */
    public static void tweetDialog(int best) {
        Random rand = new Random();
        int perc = rand.nextInt(100); // 0から99までのランダムなint値の生成

        String tweet = activity.getString(R.string.tweet_wording_high,best,perc);
        Intent intent = new Intent(context, TwitterOAuthActivity.class);
        intent.putExtra("tweet",tweet);
        intent.putExtra("revival",false);
        activity.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        try {
            // The result is discarded, and any exception, including one from a null intent, is
            // caught and ignored.
            intent.getBooleanExtra("tweet", false);
        } catch (Exception e) {
        }



    }

    private static native void preRevival();


    /*
     * Flurry
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session with the key resource; onStop closes it, so each visible
        // period forms one session.
        FlurryAgent.onStartSession(this, getString(R.string.flurry));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Implemented in the loaded native library; called after the user opens the store page or
     * declines further review prompts.
     */
    static native void setReviewComp();

    /**
     * Implemented in the loaded native library; receives the name from the registration dialog, or
     * "NoName" when the field was left empty.
     */
    static native void firstRegistration(String s);
}
