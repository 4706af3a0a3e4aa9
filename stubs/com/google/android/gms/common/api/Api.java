// Stand-in for Google Play services (com.google.android.gms.common.api.Api): names one service
// that a GoogleApiClient is built for (LocationServices.API). Not the real library.
package com.google.android.gms.common.api;

public class Api {
}
