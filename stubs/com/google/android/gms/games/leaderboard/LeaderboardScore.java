// Stand-in for a Google Play games services leaderboard score: not the real library.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore
{
    private final long mRawScore;

    LeaderboardScore(long rawScore)
    {
        mRawScore = rawScore;
    }

    public long getRawScore()
    {
        return mRawScore;
    }
}
