package unnamed;

/**
 * Stand-in for the ad service's event listener: the stand-in ad never loads, so no event is sent.
 */
public abstract class AdEventListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
