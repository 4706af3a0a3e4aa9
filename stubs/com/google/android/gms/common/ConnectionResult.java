// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): why a
// GoogleApiClient failed to connect. Not the real library; the stand-in client never fails, so
// the app only names this type in its listener.
package com.google.android.gms.common;

public class ConnectionResult {
}
