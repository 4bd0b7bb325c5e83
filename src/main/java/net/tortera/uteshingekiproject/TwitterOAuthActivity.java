package net.tortera.uteshingekiproject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Tweets the "tweet" extra: OAuth in the browser, whose callback comes back through onNewIntent
 * (launchMode singleTask), then updateStatus. The result carries "tweet" true once posted.
 */
public class TwitterOAuthActivity extends Activity {
    // The manifest routes this scheme and host back to this activity.
    private static final String CALLBACK_URL = "uteshingeki://twitter";

    private AsyncTwitter mTwitter;
    /**
     * Set on twitter4j's thread when the request token arrives, and read by onNewIntent; null
     * until then.
     */
    private RequestToken mReqToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTwitter = new AsyncTwitterFactory().getInstance();
        mTwitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
        // The listener runs on twitter4j's thread, so UI work goes through runOnUiThread.
        mTwitter.addListener(new TwitterAdapter() {
            @Override
            public void gotOAuthRequestToken(RequestToken token) {
                mReqToken = token;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The browser page sends the user back to CALLBACK_URL with
                        // oauth_verifier, which arrives through onNewIntent.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mReqToken.getAuthorizationURL())));
                    }
                });
            }

            @Override
            public void gotOAuthAccessToken(AccessToken token) {
                // onNewIntent never calls setIntent, so getIntent still holds the launching intent
                // and its "tweet" extra.
                mTwitter.updateStatus(getIntent().getStringExtra("tweet"));
            }

            @Override
            public void updatedStatus(Status status) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("tweet", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onException(TwitterException e, TwitterMethod method) {
                // Every failure, a refused verifier included, finishes without setResult, so the
                // caller gets RESULT_CANCELED and no data.
                Log.e("Twitter", method + " failed", e);
                runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        });
        mTwitter.getOAuthRequestTokenAsync(CALLBACK_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Intents without data are ignored; a callback lacking oauth_verifier passes null as the
        // verifier.
        if (uri != null) {
            mTwitter.getOAuthAccessTokenAsync(mReqToken, uri.getQueryParameter("oauth_verifier"));
        }
    }
}
