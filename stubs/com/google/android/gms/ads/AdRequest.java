// Stand-in for Google Play services ads (com.google.android.gms.ads.AdRequest): a request for one
// banner, made by its Builder. Not the real library; the request carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
