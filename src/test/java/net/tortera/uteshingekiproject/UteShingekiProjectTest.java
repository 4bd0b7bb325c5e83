package net.tortera.uteshingekiproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UteShingekiProjectTest {
    private ActivityController<UteShingekiProject> controller;
    private UteShingekiProject activity;

    @Before
    public void launch() {
        // The statics outlive an activity here; in the app the process dies with it (onDestroy).
        UteShingekiProject.mAidAdController = null;
        UteShingekiProject.adViewNend = null;
        controller = Robolectric.buildActivity(UteShingekiProject.class).setup();
        activity = controller.get();
    }

    // Lets the AsyncTasks started so far finish, then runs their onPostExecute.
    static void settle() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this runnable runs only
        // after every task queued before it; AsyncTask.execute uses this executor.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails rather than hangs if those tasks take over 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence click(int button) {
        // Returns the title of the newest dialog, which is the one the click opened, or the
        // clicked one if none opened.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dialog()).getTitle();
    }

    static int logged(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only exact messages count, so the expected strings must match the logged text in
            // full.
            count += item.msg.equals(message) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void launchShowsGlViewAndIconRowAndPairsSessions() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        RelativeLayout.LayoutParams row = (RelativeLayout.LayoutParams) UteShingekiProject.linearLayoutBottom.getLayoutParams();
        // 60 dp rounded to nearest px, e.g. 60 × 1.5 + 0.5 gives 90.
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density + 0.5f), row.bottomMargin);
        GameFeatIconView icon = (GameFeatIconView) UteShingekiProject.linearLayoutBottom.getChildAt(0);
        // A drawable means icon ads were started by the time setup resumed the activity.
        assertNotNull(icon.getDrawable());
        assertEquals(1, logged("Flurry", "onStartSession flurry-api-key"));
        assertEquals(1, logged("Aid", "startPreloading"));

        // After pause and stop, each started service must be stopped exactly once.
        controller.pause().stop();
        assertNull(icon.getDrawable());
        assertEquals(1, logged("Aid", "stopPreloading"));
        assertEquals(1, logged("Flurry", "onEndSession"));
    }

    @Test
    public void adViewIsAddedOnceAtTheBottomThenOnlyShownOrHidden() throws Exception {
        UteShingekiProject.showAdView();
        settle();
        View banner = UteShingekiProject.adViewNend;
        // getRule gives 0 when the rule is unset, so nonzero means the banner is pinned to the
        // bottom.
        assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
        // The terms come with it while they are not accepted.
        assertEquals("利用規約", click(AlertDialog.BUTTON_POSITIVE));

        UteShingekiProject.hideAdView();
        assertEquals(View.GONE, banner.getVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counted after the first show, so an equal count below proves the second show adds no
        // view.
        int children = content.getChildCount();
        UteShingekiProject.showAdView();
        settle();
        assertSame(banner, UteShingekiProject.adViewNend);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(children, content.getChildCount());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void gameFeatIconRowIsShownAndHidden() {
        UteShingekiProject.hideGameFeatAdBottom();
        assertEquals(View.INVISIBLE, UteShingekiProject.linearLayoutBottom.getVisibility());
        UteShingekiProject.showGameFeatAdBottom();
        assertEquals(View.VISIBLE, UteShingekiProject.linearLayoutBottom.getVisibility());
    }

    @Test
    public void agreeingSetsCount2AndRefusingFinishes() {
        UteShingekiProject.showAgreement();
        // Not cancelable: back cannot dismiss it without a choice.
        assertFalse(shadowOf(dialog()).isCancelable());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, UteShingekiProject.pref.getInt("COUNT2", 0));
        assertFalse(activity.isFinishing());

        UteShingekiProject.showAgreement();
        click(AlertDialog.BUTTON_NEGATIVE);
        // Refusing writes 0 even after an earlier agreement.
        assertEquals(0, UteShingekiProject.pref.getInt("COUNT2", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registrationShowsTermsFirstThenSendsTheNameOrNoName() throws Exception {
        UteShingekiProject.registration();
        settle();
        // With the terms not yet accepted, OK on the first dialog opens the terms.
        assertEquals("利用規約", click(AlertDialog.BUTTON_POSITIVE));

        UteShingekiProject.registration();
        settle();
        ((EditText) shadowOf(dialog()).getView()).setText("タロウ");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, logged("cocos2dcpp", "firstRegistration タロウ"));
        UteShingekiProject.registration();
        settle();
        // Left empty, the name is sent as NoName.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, logged("cocos2dcpp", "firstRegistration NoName"));
    }

    @Test
    public void reviewOkOpensTheMarketAndMarksTheReviewDone() throws Exception {
        UteShingekiProject.reviewAlert();
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=net.tortera.uteshingekiproject", market.getDataString());
        // assertEquals on the whole flag set: NEW_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags());
        assertEquals(1, logged("cocos2dcpp", "setReviewComp"));
    }

    @Test
    public void reviewLaterDoesNothingAndNeverAgainMarksTheReviewDone() throws Exception {
        UteShingekiProject.reviewAlert();
        settle();
        // Neutral means later and leaves the review pending; negative, below, marks it done
        // without opening the market.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, logged("cocos2dcpp", "setReviewComp"));

        UteShingekiProject.reviewAlert();
        settle();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, logged("cocos2dcpp", "setReviewComp"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void osusumeOpensOneTabOfLoadedIcons() {
        UteShingekiProject.showOsusume();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OsusumeTabActivity osusume = Robolectric.buildActivity(OsusumeTabActivity.class, intent).setup().get();
        assertEquals("おすすめ", shadowOf(shadowOf(osusume.getTabHost()).getCurrentTabSpec()).getIndicatorLabel());
        LinearLayout icons = (LinearLayout) osusume.getTabHost().getCurrentView();
        assertEquals(4, icons.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(((GameFeatIconView) icons.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void aidAdWaitsForTheTerms() throws Exception {
        UteShingekiProject.showAidAd();
        settle();
        // With COUNT2 unset, no dialog appears at all, not even the terms.
        assertNull(dialog());

        // commit writes synchronously, so the next showAidAd sees 1.
        UteShingekiProject.editor.putInt("COUNT2", 1).commit();
        UteShingekiProject.showAidAd();
        settle();
        assertEquals("Aid ON_DEMAND", shadowOf(dialog()).getTitle());
    }

    @Test
    public void finishShowsTheExitAdWhichQuits() throws Exception {
        UteShingekiProject.showFinish();
        settle();
        // The exit ad's OK is what finishes the activity.
        assertEquals("Aid ON_EXIT", click(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
