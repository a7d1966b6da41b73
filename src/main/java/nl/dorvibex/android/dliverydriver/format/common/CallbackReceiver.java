/*
 * Adapts a BroadcastReceiver to a no-argument callback, so the listener needs no Context or Intent
 * handling.
 */
package nl.dorvibex.android.dliverydriver.format.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast to the given callback.
 */
public class CallbackReceiver extends BroadcastReceiver {
    private final ReceiverCallback listener;

    public CallbackReceiver(ReceiverCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed, in which case each broadcast is received and dropped.
        if (listener != null) {
            listener.onTriggered();
        }
    }

    public interface ReceiverCallback {

        void onTriggered();

    }
}
