/*
 * Counts call duration: each run adds one second to a date parsed from "00:00", shows it as mm:ss
 * in the status text, and reposts itself a second later.
 */
package ralleren.driver.voip;

import ralleren.driver.common.StaticDeclarations;

import java.text.ParseException;
import java.util.Date;

class TimerUpdateTask implements Runnable {
    final ScreenAV screen;
    Date timer;

    TimerUpdateTask(ScreenAV activity) throws ParseException {
        screen = activity;
        timer = StaticDeclarations.mm_ss_Formatter.parse("00:00");
    }

    @Override
    public void run() {
        timer.setTime(timer.getTime() + 1000);
        screen.runOnUiThread(() -> screen.status.setText(StaticDeclarations.mm_ss_Formatter.format(timer)));
        screen.mHandler.postDelayed(this, 1000);
    }
}
