/*
 * Drives GameCenter sign-in, score submission and leaderboard display against a Robolectric
 * activity. The interactive login starts a sign-in activity for result, and the test answers it
 * through the shadow activity. GameCenter's result path then reports to the LoginCallback, which
 * records "login" or "fail" in events. Each test starts from a logout, so sign-in state from
 * earlier steps does not decide the outcome.
 */
package com.quaterex.sdk.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play Games sign-in and leaderboards; the host answers the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private Activity activity;
    /**
     * Logged out in signedOut() before each test.
     */
    private final GameCenter gc = GameCenter.getInstance(false);
    private final List<String> events = new ArrayList<>();
    /**
     * Appends "login" or "fail", so a test can compare the whole sequence of outcomes.
     */
    private final GameCenter.LoginCallback login = new GameCenter.LoginCallback() {
        public void loginSuccess() { events.add("login"); }
        public void loginFail() { events.add("fail"); }
    };

    @Before
    public void signedOut() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gc.loginOut(activity);
    }

    /** Starts the interactive login and answers the sign-in screen it opens. */
    private IntentForResult answerLogin(int result, Intent answer) {
        // loginInteractive opens the sign-in screen; idle() lets the queued start run before the
        // started intent is read.
        gc.loginInteractive(activity, login);
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers the result code and answer as the sign-in screen's reply; the second idle()
        // lets the callback reach login before the caller asserts.
        shadowOf(activity).receiveResult(signIn.intent, result, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return signIn;
    }

    @Test
    public void silentFailsThenInteractiveLoginSubmitsAndShowsLeaderboard() {
        // A silent login while signed out fails, adding "fail", and a score submitted now is not
        // recorded.
        gc.loginSilent(activity, login);
        assertFalse(gc.isLogin(activity));
        int before = LeaderboardsClient.getSubmittedScores("board-1").size();
        gc.submitScore(activity, "board-1", 5);
        assertEquals(before, LeaderboardsClient.getSubmittedScores("board-1").size());

        // An answer with an account id signs the player in; the started intent must also ask for
        // games access.
        IntentForResult signIn = answerLogin(Activity.RESULT_OK, new Intent().putExtra("account_id", "player-1"));
        assertTrue(signIn.intent.getBooleanExtra("games", false));
        // The fragment tagged "TAG" that handled the result is removed once sign-in ends.
        assertNull("sign-in fragment removed", activity.getFragmentManager().findFragmentByTag("TAG"));
        assertTrue(gc.isLogin(activity));
        // Once signed in, a silent login succeeds, which gives the second "login".
        gc.loginSilent(activity, login);
        assertEquals(Arrays.asList("fail", "login", "login"), events);

        gc.submitScore(activity, "board-1", 42);
        List<Long> scores = LeaderboardsClient.getSubmittedScores("board-1");
        assertEquals(before + 1, scores.size());
        // The new score is appended at index before, the old size of the list.
        assertEquals(42L, (long) scores.get(before));

        final List<String> shown = new ArrayList<>();
        gc.showLeaderBoard(activity, "board-1", new GameCenter.ShowLeaderBoardCallback() {
            public void showSuccess() { shown.add("ok"); }
            public void showFail() { shown.add("fail"); }
        });
        IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
        // The board intent carries the leaderboard action, the board id and RC_LEADERBOARD_UI, and
        // showSuccess has already run.
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, board.intent.getAction());
        assertEquals("board-1", board.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(GameCenter.RC_LEADERBOARD_UI, board.requestCode);
        assertEquals(Arrays.asList("ok"), shown);

        gc.loginOut(activity);
        assertFalse(gc.isLogin(activity));
        // Signed out, a null callback is accepted and no board activity is started.
        gc.showLeaderBoard(activity, "board-1", null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledInteractiveLoginFails() {
        // A cancelled answer reports failure, leaves the player signed out and still removes the
        // fragment.
        answerLogin(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("fail"), events);
        assertFalse(gc.isLogin(activity));
        assertNull(activity.getFragmentManager().findFragmentByTag("TAG"));
    }
}
