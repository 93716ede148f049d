// Stand-in for a Google Play games services achievement: not the real library.
package com.google.android.gms.games.achievement;

public class Achievement
{
    public static final int STATE_UNLOCKED = 0;

    private final int mState;

    Achievement(int state)
    {
        mState = state;
    }

    public int getState()
    {
        return mState;
    }
}
