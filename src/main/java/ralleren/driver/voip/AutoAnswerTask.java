/*
 * Timer task for an incoming call: when auto-answer is enabled it answers on the UI thread with
 * the microphone muted, then stops the ringtone in every case.
 */
package ralleren.driver.voip;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;

import java.util.TimerTask;

class AutoAnswerTask extends TimerTask {
    final ScreenAV screen;

    AutoAnswerTask(ScreenAV activity) {
        screen = activity;
    }

    @Override
    public void run() {
        if (screen.cabDispatch.autoAnswer) {
            // Views can only be changed on the UI thread, so the answer steps are posted there.
            screen.runOnUiThread(() -> {
                screen.portSipSdk.muteSession(screen.cabDispatch.currentCallSessionID, false, true, false, false);
                screen.imgMicButton.setImageResource(R.drawable.ic_mic_off);
                screen.isMicMute = true;
                screen.answerButtonPressed();
            });
        }
        StaticDeclarations.soundPool.stop(screen.ringID);
    }
}
