// Stand-in for the BBPOS audio-jack swiper SDK. No swiper can be plugged in here, so the swiper is
// simulated: it is always present, and a swipe reads the track 2 held in the system property
// "bbpos.standin.track" (";PAN=YYMM...?", a test Visa card by default; blank = an unreadable swipe).
// Events reach the listener on the main thread, as the SDK's do.
package com.bbpos.swiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SwiperController {

    public enum SwiperControllerState { STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING }

    public enum DecodeResult { DECODE_SUCCESS, DECODE_SWIPE_FAIL, DECODE_TAP_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_CARD_NOT_SUPPORTED, DECODE_UNKNOWN_ERROR }

    public interface SwiperStateChangedListener {
        void onCardSwipeDetected();
        void onDecodeCompleted(HashMap<String, String> decodeData);
        void onDecodeError(DecodeResult decodeResult);
        void onError(String errorMessage);
        void onGetKsnCompleted(String ksn);
        void onInterrupted();
        void onNoDeviceDetected();
        void onTimeout();
        void onWaitingForCardSwipe();
        void onWaitingForDevice();
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onSwiperHere(boolean isHere);
    }

    private static final String KSN = "FFFF9876543210E00001";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SwiperStateChangedListener listener;
    private SwiperControllerState state = SwiperControllerState.STATE_IDLE;
    private boolean deleted;

    public SwiperController(Context context, SwiperStateChangedListener listener) {
        this.listener = listener;
    }

    public SwiperControllerState getSwiperControllerState() {
        return state;
    }

    public void isSwiperHere() {
        if (deleted)
            throw new IllegalStateException("swiper deleted");
        main.post(() -> listener.onSwiperHere(true));
    }

    /** Waits for a swipe; the simulated card is swiped at once. */
    public void startSwiper() {
        if (deleted)
            throw new IllegalStateException("swiper deleted");
        state = SwiperControllerState.STATE_RECORDING;
        main.post(() -> {
            listener.onWaitingForCardSwipe();
            listener.onCardSwipeDetected();
            state = SwiperControllerState.STATE_IDLE;
            String track = System.getProperty("bbpos.standin.track", ";4111111111111111=29121010000000000000?");
            int sep = track.indexOf('=');
            if (!track.startsWith(";") || sep < 0 || track.length() < sep + 5) {
                listener.onDecodeError(DecodeResult.DECODE_SWIPE_FAIL);
                return;
            }
            String pan = track.substring(1, sep);
            HashMap<String, String> data = new HashMap<>();
            data.put("formatID", "38");
            data.put("ksn", KSN);
            data.put("encTrack", toHex(track));
            data.put("partialTrack", "");
            data.put("maskedPAN", pan.substring(0, 6) + "******".substring(0, Math.max(0, pan.length() - 10)) + pan.substring(pan.length() - 4));
            data.put("expiryDate", track.substring(sep + 1, sep + 5));
            listener.onDecodeCompleted(data);
        });
    }

    public void stopSwiper() {
        state = SwiperControllerState.STATE_IDLE;
    }

    public void deleteSwiper() {
        deleted = true;
    }

    /** The encrypted track with its format id and the partial track, as one string for the host. */
    public static String packEncTrackData(String formatID, String encTrack, String partialTrack) {
        return formatID + encTrack + (partialTrack == null ? "" : partialTrack);
    }

    private static String toHex(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
            sb.append(String.format("%02X", (int) c));
        return sb.toString();
    }
}
