/*
 * Answers a "ping" command, read from the "core" extra of an incoming broadcast, with a broadcast
 * of its own carrying "v1_ping_ok" in the "answer" extra. Any other non-null command is only
 * logged.
 */
package app.periphery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PeripheryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent ends the call before anything is logged.
        if (intent == null) {
            return;
        }

        String command = intent.getStringExtra("core");

        if (command != null) {

            if (command.equals("ping")) {

                Intent answer = new Intent();
                answer.putExtra("answer", "v1_ping_ok");
                answer.setAction("com.zendezo.driver_periphery");
                // Lets the reply also reach apps that are in the stopped state, which would
                // otherwise not receive it.
                answer.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (context != null) {

                    context.sendBroadcast(answer);
                }

            } else {

                Log.d("DriverBroadcastReceiver", "onReceive: wtf");
            }
        }

        // Runs for any non-null intent, including one with no command, in which case it logs
        // "null".
        Log.d("DriverBroadcastReceiver", "onReceive: " + command);
    }
}
