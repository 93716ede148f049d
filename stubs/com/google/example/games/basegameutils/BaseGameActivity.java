// Stand-in for the Google Play games services sign-in helper activity: not the real library.
// Sign-in always succeeds at once; the state lives in this instance, so a new screen starts
// signed out.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity
{
    private final GoogleApiClient mClient = new GoogleApiClient();
    private boolean mSignedIn = false;

    protected GoogleApiClient getApiClient()
    {
        return mClient;
    }

    protected boolean isSignedIn()
    {
        return mSignedIn;
    }

    protected void beginUserInitiatedSignIn()
    {
        mSignedIn = true;
        onSignInSucceeded();
    }

    protected void signOut()
    {
        mSignedIn = false;
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
