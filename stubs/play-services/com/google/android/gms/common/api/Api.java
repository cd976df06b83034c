// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.common.api;

// Names a service a GoogleApiClient is built with; the stand-in needs nothing more.
public final class Api {
}
