// Stand-in for Google Play services ads (com.google.android.gms.ads.initialization.InitializationStatus):
// the state handed to the listener of MobileAds.initialize. Not the real library; the app only
// receives it, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
