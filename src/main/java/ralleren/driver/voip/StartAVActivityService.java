package ralleren.driver.voip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Brings up the call screen from a non-activity context: the extras it is started with (send_video,
 * custName, callType) go on to ScreenAV.
 */
public class StartAVActivityService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent screen = new Intent(this, ScreenAV.class);
        screen.putExtras(intent);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(screen);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
