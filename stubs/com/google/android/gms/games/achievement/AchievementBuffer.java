// Stand-in for the Google Play games services achievement buffer: not the real library. It is a
// plain list; close() does nothing.
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement>
{
    private final List<Achievement> mItems;

    AchievementBuffer(List<Achievement> items)
    {
        mItems = items;
    }

    @Override
    public Iterator<Achievement> iterator()
    {
        return mItems.iterator();
    }

    public void close()
    {
    }
}
