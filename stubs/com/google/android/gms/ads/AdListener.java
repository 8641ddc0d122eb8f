// Stand-in for the AdMob SDK (an ad service, not served here): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
