/*
 * Timer job that logs the driver out. It clears the session statics and shows the login screen on
 * the UI thread.
 */
package ralleren.driver;

import android.view.View;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.LoginFragment;

import java.util.TimerTask;

class LogoutTask extends TimerTask {
    final MainActivity mainActivity;
    LogoutTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // TimerTask runs on the timer's background thread, and views and fragment transactions
        // must be changed on the main thread.
        mainActivity.runOnUiThread(() -> {
            StaticDeclarations.showMileage = true;
            mainActivity.emgButton.setVisibility(View.INVISIBLE);
            StaticDeclarations.driver = null;

            // Clearing the driver and handshake response drops the session data that other code
            // reads from StaticDeclarations.
            StaticDeclarations.handShakeResponse = null;
            mainActivity.clearNavigationDrawerItemsForLogin();
            mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content,
                    LoginFragment.newInstance(null), "LOGINFRAGMENT").commit();
        });
    }
}
