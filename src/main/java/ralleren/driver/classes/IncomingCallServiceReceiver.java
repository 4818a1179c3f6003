package ralleren.driver.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralleren.driver.voip.StartAVActivityService;

/** Takes an incoming-call broadcast and hands its extras to the service that opens the call screen. */
public class IncomingCallServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, StartAVActivityService.class);
        if (intent.getExtras() != null) service.putExtras(intent.getExtras());
        context.startService(service);
    }
}
