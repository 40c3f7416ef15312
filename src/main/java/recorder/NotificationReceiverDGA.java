/*
 * A receiver with no state that turns any broadcast it gets into the stop action on the
 * notificationActionsBCR channel, ignoring the incoming intent.
 */
package recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notification's STOP action below Android N: hands the service its own stop-service action.
 */
public class NotificationReceiverDGA extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("notificationActionsBCR").putExtra("actionType", "stopServicePendingIntent"));
    }
}
