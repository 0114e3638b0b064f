package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds what is needed to hear the screen turn on or off; the owner registers the receiver.
 */
public class ScreenStateMonitor {

    public interface ScreenStateListener {
        void onScreenOff();

        void onScreenOn();
    }

    public Context context;
    public IntentFilter filter = new IntentFilter();
    public ScreenStateListener listener;
    public ScreenReceiver receiver;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Passes screen on/off broadcasts to the listener.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            } else {
                listener.onScreenOn();
            }
        }
    }
}
