// Stand-in for Google Play services ads (com.google.android.gms.ads.initialization.OnInitializationCompleteListener):
// told when MobileAds.initialize has finished. Not the real library.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
