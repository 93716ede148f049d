// Stand-in for the Google Play services pending result: not the real library. The result is
// already known, so the callback is called at once.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
    private final R mResult;

    public PendingResult(R result)
    {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback)
    {
        callback.onResult(mResult);
    }
}
