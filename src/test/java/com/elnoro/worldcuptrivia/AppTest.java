/*
 * Abstract Robolectric base for the app's screen tests. Before each test it registers the four raw
 * sounds with the shadow media player and makes paused async tasks run on the calling thread, so
 * the start screen's database copy finishes before any assertion. The static helpers read and
 * write default shared preferences by string-resource key, drain the main looper, read TextView
 * text and reach private fields by reflection. launch() ties these together: it builds the start
 * screen from the launcher intent and then idles the looper, so subclasses get a settled screen.
 */
package com.elnoro.worldcuptrivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up: the four sounds are known to the media player, and the start screen's database
 * copy runs in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /**
     * JUnit runs this before every test in each subclass, so each test starts with the sounds
     * known and async tasks inline.
     */
    @Before
    public void setUpHost()
    {
        // Each sound is keyed by its android.resource URI with a 100 ms duration and no
        // preparation delay, so the shadow player can prepare and play the music and effects the
        // screens start.
        for (int raw : new int[] {R.raw.start_main, R.raw.new_level, R.raw.clapp, R.raw.boo})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://com.elnoro.worldcuptrivia/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        // Runnable::run executes each async task on the thread that submits it, which makes
        // background work finish before the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static android.content.Context context()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Under the paused looper, posted work stays queued until this drains it; tests call it after
     * clicks whose effects are posted.
     */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The preference name is the text of the string resource, not its id; commit() writes
     * synchronously, so a screen built right after reads the value.
     */
    static void setInt(int key, int value)
    {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putInt(context().getString(key), value).commit();
    }

    /**
     * A missing key reads as 0, so an unset preference and a stored zero look the same to tests.
     */
    static int getInt(int key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context())
                .getInt(context().getString(key), 0);
    }

    static String text(Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Object field(Object o, String name)
    {
        try
        {
            // getDeclaredField searches only the object's own runtime class, so a field declared
            // in a superclass fails here.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException e)
        {
            // Reflection failures become an AssertionError, failing the test without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static void setField(Object o, String name, Object value)
    {
        try
        {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen the way the launcher does, from the manifest's launcher intent. */
    static StartActivity launch()
    {
        // Going through the package manager uses the manifest's launcher entry, so a wrong
        // launcher declaration fails here.
        Intent launcher = context().getPackageManager()
                .getLaunchIntentForPackage(context().getPackageName());
        // setup() drives the activity through create, start and resume and makes it visible.
        StartActivity a = (StartActivity) Robolectric
                .buildActivity(StartActivity.class, launcher).setup().get();
        idle();
        return a;
    }
}
