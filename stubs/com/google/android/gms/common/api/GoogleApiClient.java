// Stand-in for the Google Play services API client: not the real library. It carries no state.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
}
