// Stand-in for the Google Play games services leaderboards: not the real library. A static map
// in this process stands for the server and keeps each board's best score.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards
{
    private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

    public static class LoadPlayerScoreResult
    {
        private final LeaderboardScore mScore;

        private LoadPlayerScoreResult(LeaderboardScore score)
        {
            mScore = score;
        }

        // null when the board has no score
        public LeaderboardScore getScore()
        {
            return mScore;
        }
    }

    public void submitScore(GoogleApiClient client, String boardId, long score)
    {
        synchronized (sBestScores)
        {
            Long best = sBestScores.get(boardId);
            if (best == null || score > best)
            {
                sBestScores.put(boardId, score);
            }
        }
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        return new Intent("stub.games.SHOW_LEADERBOARDS");
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String boardId, int span, int collection)
    {
        Long best;
        synchronized (sBestScores)
        {
            best = sBestScores.get(boardId);
        }
        LeaderboardScore score = (best == null) ? null : new LeaderboardScore(best);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(score));
    }
}
