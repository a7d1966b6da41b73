/*
 * Checks that a CallbackReceiver runs its callback once for each broadcast it receives.
 */
package nl.dorvibex.android.dliverydriver.format.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallbackReceiverTest {

    @Test
    public void callbackRunsOnEachBroadcast() {
        final int[] triggered = {0};
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new CallbackReceiver(new CallbackReceiver.ReceiverCallback() {
            @Override
            public void onTriggered() {
                triggered[0]++;
            }
        }), new IntentFilter("refresh"));
        // A receiver with no callback on the same action takes the same broadcasts; the count must
        // still come out at 2.
        context.registerReceiver(new CallbackReceiver(null), new IntentFilter("refresh"));

        context.sendBroadcast(new Intent("refresh"));
        context.sendBroadcast(new Intent("refresh"));
        // Robolectric delivers broadcasts on the main looper, so idling it runs both before the
        // count is read.
        shadowOf(getMainLooper()).idle();

        assertEquals(2, triggered[0]);
    }
}
