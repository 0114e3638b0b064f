package unnamed;

import android.content.Context;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here: no ad ever loads, so
 * delegate.isLoaded() stays false and nothing is shown.
 */
public class FullScreenAd {

    public final Delegate delegate = new Delegate();

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdEventListener listener) {
    }

    public void loadAd(AdLoadRequest request) {
    }

    public void show() {
    }

    public static class Delegate {
        public boolean isLoaded() {
            return false;
        }
    }
}
