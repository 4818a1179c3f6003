/*
 * Call screen for SIP voice calls, shown over the lock screen. onCreate reads the call type from
 * the intent and sets the labels. For incoming calls it also starts a looping ringtone and
 * schedules a six-second AutoAnswerTask. The answer button and hang-up both cancel that task
 * before acting. Answering and hanging up update flags such as callConnected on the shared
 * application object. Once the invite connects, onInviteConnected starts TimerUpdateTask on
 * mHandler to show elapsed time in the status text, and stops it on disconnect.
 */
package ralleren.driver.voip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.portsip.PortSipEnumDefine;
import com.portsip.PortSipSdk;

import ralleren.driver.CabDispatch;
import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.SipCallbacks;
import ralleren.driver.models.Session;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenAV extends Activity implements SipCallbacks {

    /**
     * SIP engine taken from the application object in onCreate; mute, volume, reject and hang-up
     * requests go through it.
     */
    PortSipSdk portSipSdk;
    private boolean isLocalHold;
    private boolean isRemoteHold;
    private long accountId;
    /**
     * Set to this activity in onCreate; being static, it is reachable without an instance.
     */
    public static Context context;
    private AudioManager audioManager;
    private SeekBar sb_volume_sip_calling;
    TextView status;
    private TextView name, outGoingCall;
    private ImageButton hangUp;
    private ToggleButton speaker;
    private Button answerButton;
    private CoordinatorLayout coordinatorLayout;
    //The current session window to be displayed.
    private Session curSession;
    private boolean bIsIncoming;
    private int curVolume;
    private int maxVolume;
    CabDispatch cabDispatch;
    private LinearLayout layOutDTMF;

    // Constants
    public static final long MILLISECONDS_IN_SECONDS = 1000;
    protected PackageManager pm;
    TextView stats, Codecs;
    public static final String SEND_VIDEO = "send_video";
    public static final String RINGING = "Ringing";
    public static final String CALL_TERMINATED = "Call terminated";
    /**
     * Byte counters from TrafficStats: the connection values act as the baseline, and
     * tripDetailSound refreshes the disconnection values to compute traffic since connect.
     */
    public static long connectionSentBytes, connectionReceivedBytes, disconnectionSentBytes, disconnectionReceivedBytes;

    /**
     * Created with the activity on the main thread, so TimerUpdateTask, which reposts itself every
     * second, runs there.
     */
    final Handler mHandler = new Handler();
    Handler handlerForTripDetail = null;
    Runnable tripDetailSound = null;
    ImageView imgMicButton;
    /**
     * Pending auto-answer task; purge on answerCallTimer drops cancelled tasks from its queue.
     */
    TimerTask timerTaskAnswerCall = null;
    /**
     * Single timer thread for auto-answer, cancelled in onDestroy.
     */
    Timer answerCallTimer = new Timer();
    /**
     * Mute state shown by imgMicButton; AutoAnswerTask sets it to true because auto-answered calls
     * start muted.
     */
    boolean isMicMute = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep the call screen on and show it over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);
        pm = getPackageManager();
        // Source of the SIP SDK and session state, so it is read before any listener that uses
        // them is set up.
        cabDispatch = ((CabDispatch) getApplicationContext());
        portSipSdk = cabDispatch.getPortSIPSDK();
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_caller_ui);
        outGoingCall = (TextView) findViewById(R.id.outGoingCall);
        name = (TextView) this.findViewById(R.id.caller_contact_name);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        status = (TextView) this.findViewById(R.id.caller_call_status);
        speaker = (ToggleButton) this.findViewById(R.id.caller_speaker_button);
        hangUp = (ImageButton) this.findViewById(R.id.caller_hang_up_button);
        answerButton = (Button) this.findViewById(R.id.caller_answer_button);
        imgMicButton = (ImageView) findViewById(R.id.img_mic);
        sb_volume_sip_calling = (SeekBar) findViewById(R.id.sb_volume_sip_calling);
        // Progress is passed unchanged as the current session's output scaling, so a thumb at 500
        // sends 500.
        sb_volume_sip_calling.setMax(1000);
        sb_volume_sip_calling.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                portSipSdk.setChannelOutputVolumeScaling(curSession.getSessionId(), sb_volume_sip_calling.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Intent i = getIntent();
        // Selects one of three setups below; any other value leaves the answer button hidden and
        // the labels at their layout defaults.
        int id = i.getExtras().getInt("callType");
        String custName = this.getIntent().getStringExtra("custName");
        // The hang-up listener reads this session's receive and session states to choose between
        // rejecting and hanging up.
        curSession = cabDispatch.getCurrentSession();

        context = this;
        answerButton.setVisibility(View.GONE);
        if (id == StaticDeclarations.PTT_CALL) {
            outGoingCall.setText("Calling..");
            name.setText(custName);
        } else if (id == StaticDeclarations.INCOMMING_CALL) {
            speaker.setVisibility(View.GONE);
            answerButton.setVisibility(View.VISIBLE);
            // Loop argument -1 repeats the ringtone until stopped; the returned stream ID lets the
            // answer, hang-up and auto-answer paths stop it.
            ringID = StaticDeclarations.soundPool.play(StaticDeclarations.ringer, 1, 1, 0, -1, 1);

            // A pending task is cancelled first, so only one auto-answer can be scheduled.
            if (timerTaskAnswerCall != null) {
                timerTaskAnswerCall.cancel();
                answerCallTimer.purge();
            }

            timerTaskAnswerCall = new AutoAnswerTask(ScreenAV.this);
            // Fires after 6000 ms on the timer thread; AutoAnswerTask then stops the ring and
            // answers only if auto-answer is enabled.
            answerCallTimer.schedule(timerTaskAnswerCall, 6 * 1000);
            answerButton.setOnClickListener((v) -> {
                StaticDeclarations.soundPool.stop(ringID);
                answerButtonPressed();
            });
            // For incoming calls the two labels swap roles compared with the other call types.
            outGoingCall.setText(custName);
            name.setText("Calling..");
        } else if (id == StaticDeclarations.D2C_CALL) {
            outGoingCall.setText("Calling..");
            name.setText(custName);
        }

        imgMicButton.setOnClickListener((v) -> {
            if (isMicMute) {
                // Only the second flag differs between the two branches, matching the muted answer
                // in AutoAnswerTask.
                portSipSdk.muteSession(cabDispatch.currentCallSessionID, false, false, false, false);
                imgMicButton.setImageResource(R.drawable.ic_mic_on);
                isMicMute = false;
            } else {
                portSipSdk.muteSession(cabDispatch.currentCallSessionID, false, true, false, false);
                imgMicButton.setImageResource(R.drawable.ic_mic_off);
                isMicMute = true;
            }
        });

        hangUp.setOnClickListener((v) -> {
            try {
                // The ring is stopped and auto-answer cancelled first, so neither can act after
                // the call ends.
                StaticDeclarations.soundPool.stop(ringID);
                if (timerTaskAnswerCall != null) {
                    timerTaskAnswerCall.cancel();
                    answerCallTimer.purge();
                }
                // An unanswered incoming call is rejected with SIP 486 Busy Here, an established
                // call is hung up, and otherwise the screen just goes back.
                if (curSession.getRecvCallState()) {
                    StaticDeclarations.portSip.isCaling = false;
                    portSipSdk.rejectCall(curSession.getSessionId(), 486);
                    curSession.reset();
                    Toast.makeText(ScreenAV.this, "Call Rejected", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (curSession.getSessionState()) {
                    StaticDeclarations.portSip.isCaling = false;
                    portSipSdk.hangUp(curSession.getSessionId());
                    curSession.reset();
                    // Same value answerButtonPressed stores when answering fails.
                    cabDispatch.callConnected = 0;
                    Toast.makeText(ScreenAV.this, "Call Hang Up", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    onBackPressed();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });

        speaker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                if (isChecked) {
                    portSipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.SPEAKER_PHONE);
                    // Speaker on also sets output scaling to 900 on the volume bar's 0..1000 scale
                    // and enables automatic gain control; speaker off changes only the device and
                    // icon.
                    portSipSdk.setChannelOutputVolumeScaling(cabDispatch.currentCallSessionID, 900);
                    speaker.setBackgroundResource(R.drawable.sound);
                    portSipSdk.enableAGC(true);
                } else {
                    portSipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.EARPIECE);
                    speaker.setBackgroundResource(R.drawable.mute);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Measures the named package's traffic since the baseline in KiB, shows it in stats, then
        // reposts itself after 50 ms.
        tripDetailSound = new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo("ralleren.regencycab", PackageManager.GET_META_DATA);
                    disconnectionSentBytes = TrafficStats.getUidTxBytes(ai.uid);
                    disconnectionReceivedBytes = TrafficStats.getUidRxBytes(ai.uid);
                    // Integer division truncates: 204800 bytes above the baseline gives 200, and
                    // 1500 gives 1.
                    final long sentKList = (disconnectionSentBytes - connectionSentBytes) / 1024;
                    final long receivedKList = (disconnectionReceivedBytes - connectionReceivedBytes) / 1024;

                    runOnUiThread(() -> {
                        stats.setText("Sent KiloBytes: " + sentKList + "\n" + "Received KiloBytes: " + receivedKList);
                    });
                    handlerForTripDetail.postDelayed(tripDetailSound, 50);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // The constructor parses "00:00" and can throw, in which case mUpdateTimeTask stays
            // null.
            mUpdateTimeTask = new TimerUpdateTask(ScreenAV.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isSendingVideo() {
        return false;
    }

    /**
     * Called by both the answer button and AutoAnswerTask; callConnected becomes 1 only when
     * answerSessionCall returns 0.
     */
    final void answerButtonPressed() {
        if (timerTaskAnswerCall != null) {
            timerTaskAnswerCall.cancel();
            answerCallTimer.purge();
        }
        answerButton.setVisibility(View.GONE);
        speaker.setVisibility(View.VISIBLE);
        if (cabDispatch.answerSessionCall(cabDispatch.incomingSession, false) == 0)
            cabDispatch.callConnected = 1;
        else
            cabDispatch.callConnected = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stream ID from SoundPool.play, needed to stop the looping ringtone.
     */
    int ringID;

    @Override
    protected void onResume() {
        // Registers this screen for SIP callbacks on every resume, so onInviteConnected reaches
        // it.
        cabDispatch.sipCallbacks = this;
        // Five seconds after each resume, a failed call is ended through the hang-up button's
        // logic and the flag is cleared.
        new Handler().postDelayed(() -> {
            if (cabDispatch.isCallFailed) {
                hangUp.performClick();
                cabDispatch.isCallFailed = false;
            }
        }, 5 * 1000);

        super.onResume();
        // Routes audio to the speakerphone on every resume, whatever the speaker toggle shows.
        portSipSdk.setAudioDevice(PortSipEnumDefine.AudioDevice.SPEAKER_PHONE);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer discards any scheduled auto-answer along with its thread.
        answerCallTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home first closes the DTMF pad if visible; otherwise it runs the hang-up logic,
        // then the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            if (layOutDTMF != null && layOutDTMF.getVisibility() == View.VISIBLE) {
                layOutDTMF.setVisibility(View.INVISIBLE);
                return true;
            }
            try {

                hangUp.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Runnable mUpdateTimeTask = null;

    @Override
    public void onInviteConnected(boolean isConnected) {
        // Connected posts the duration counter at once; disconnected removes its pending repost,
        // which stops the counter.
        if (isConnected) {
            //set timer
            mHandler.post(mUpdateTimeTask);
        } else {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }
}
