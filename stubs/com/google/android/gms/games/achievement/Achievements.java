// Stand-in for the Google Play games services achievements: not the real library. A static set
// in this process stands for the server and keeps unlocked ids in unlock order.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Achievements
{
    private static final Set<String> sUnlocked = new LinkedHashSet<String>();

    public static class LoadAchievementsResult
    {
        private final AchievementBuffer mBuffer;

        private LoadAchievementsResult(AchievementBuffer buffer)
        {
            mBuffer = buffer;
        }

        public AchievementBuffer getAchievements()
        {
            return mBuffer;
        }
    }

    public void unlock(GoogleApiClient client, String id)
    {
        synchronized (sUnlocked)
        {
            sUnlocked.add(id);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client)
    {
        return new Intent("stub.games.SHOW_ACHIEVEMENTS");
    }

    // Lists only the unlocked achievements, in unlock order.
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
    {
        List<Achievement> items = new ArrayList<Achievement>();
        synchronized (sUnlocked)
        {
            for (int i = 0; i < sUnlocked.size(); i++)
            {
                items.add(new Achievement(Achievement.STATE_UNLOCKED));
            }
        }
        return new PendingResult<LoadAchievementsResult>(
                new LoadAchievementsResult(new AchievementBuffer(items)));
    }
}
