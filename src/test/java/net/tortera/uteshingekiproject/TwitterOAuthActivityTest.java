package net.tortera.uteshingekiproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.twitter.api.TwitterServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TwitterOAuthActivityTest {
    /**
     * Shared by every test in the class, so tests compare tweet counts before and after rather
     * than absolute ones.
     */
    private static TwitterServer twitter;

    @BeforeClass
    public static void startTwitter() throws Exception {
        twitter = new TwitterServer();
        // twitter4j reads these once, at its first use.
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter.url() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter.url() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter.url() + "oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", twitter.url() + "1.1/");
    }

    // Tweets the score from a launched game; the browser comes back with the verifier given, or
    // with Twitter's own. twitter4j answers on its own thread, the activity on the main looper.
    static TwitterOAuthActivity tweet(int best, String verifier) throws Exception {
        UteShingekiProject game = Robolectric.buildActivity(UteShingekiProject.class).setup().get();
        UteShingekiProject.tweetDialog(best);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("revival", true));
        ActivityController<TwitterOAuthActivity> controller =
                Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup();
        // Polls up to 200 × 50 ms, about 10 s, for the ACTION_VIEW intent; idling the looper runs
        // the runOnUiThread that starts it.
        for (int i = 0; i < 200 && (intent = shadowOf(game).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HttpURLConnection browser = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
        // Not following the 302 leaves its Location header, the callback URL with the verifier, to
        // be read here.
        browser.setInstanceFollowRedirects(false);
        String callback = browser.getHeaderField("Location");
        if (verifier != null) {
            // ".*" runs to the end of the URL, so this relies on oauth_verifier being the last
            // parameter.
            callback = callback.replaceFirst("oauth_verifier=.*", "oauth_verifier=" + verifier);
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        // Success and failure both end in finish(), so waiting for isFinishing covers either
        // outcome.
        for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().isFinishing());
        return controller.get();
    }

    @Test
    public void scoreIsTweetedAfterAuthorizingInTheBrowser() throws Exception {
        int posted = twitter.tweets.size();
        TwitterOAuthActivity activity = tweet(4321, null);
        assertEquals(posted + 1, twitter.tweets.size());
        assertTrue(twitter.tweets.get(posted).contains("4321"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("tweet", false));
    }

    @Test
    public void wrongVerifierPostsNothing() throws Exception {
        int posted = twitter.tweets.size();
        // A refused verifier goes through onException, which finishes without a result intent.
        assertNull(shadowOf(tweet(10, "wrong")).getResultIntent());
        assertEquals(posted, twitter.tweets.size());
    }
}
