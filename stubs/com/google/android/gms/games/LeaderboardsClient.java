/* Stand-in for Google Play Games' LeaderboardsClient (not served by Maven): records submitted scores, no server. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each submitted score in a static list per leaderboard id, shared by all accounts; unlike
 * Play Games, no score reaches a server.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    /** Scores submitted per leaderboard id, in order (for any account). */
    private static final Map<String, List<Long>> submitted = new HashMap<>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public static List<Long> getSubmittedScores(String leaderboardId) {
        List<Long> scores = submitted.get(leaderboardId);
        return scores == null ? new ArrayList<Long>() : new ArrayList<>(scores);
    }

    public void submitScore(String leaderboardId, long score) {
        if (!submitted.containsKey(leaderboardId)) submitted.put(leaderboardId, new ArrayList<Long>());
        submitted.get(leaderboardId).add(score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra("account_id", account.getId()));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("account_id", account.getId()));
    }
}
