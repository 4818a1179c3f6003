/*
 * Turns card swiper callbacks into on-screen feedback: nearly every event shows a long toast, and
 * a completed decode also fills the trip payment view and opens a dialog listing the decoded
 * fields. Plug-in and presence events keep the shared StaticDeclarations.swiperState flag (1
 * present, 0 absent) current and then refresh the payment fragment's swiper button. Calls follow a
 * fixed order: onDevicePlugged asks an idle controller whether a swiper is attached, and the
 * answer comes back later through onSwiperHere, which sets the flag.
 */
package ralleren.driver.classes;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.bbpos.swiper.SwiperController;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.fragments.TripPaymentViewFragment;

import java.util.HashMap;
import java.util.Map;

public class StateChangeListener implements SwiperController.SwiperStateChangedListener
{
    /**
     * Used for every toast, string resource lookup and the result dialog, so it has to be a
     * context that can host a dialog window, such as an Activity.
     */
    Context context;

    public StateChangeListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onCardSwipeDetected()
    {
        StaticFunctions.showToast(context, context.getResources().getString(R.string.Reading_card_data), Toast.LENGTH_LONG);

    }

    @Override
    public void onDecodeCompleted(HashMap<String, String> decodeData)
    {
        String formatID = decodeData.get("formatID");
        String ksn = decodeData.get("ksn");
        String encTrack = decodeData.get("encTrack");
        String partialTrack = decodeData.get("partialTrack");
        String maskedPAN = decodeData.get("maskedPAN");
        String expiryDate = decodeData.get("expiryDate");

        StringBuilder stringBuilder = new StringBuilder();
        // Writes one "key: value" line for each field the swiper returned, in the HashMap's
        // iteration order, which need not match the order the fields were produced in.
        for (Map.Entry<String, String> entry : decodeData.entrySet())
        {
            stringBuilder.append(entry.getKey() + ": " + entry.getValue() + "\n");
        }
        // Format ID, encrypted track and partial track are passed exactly as fetched, so each is
        // null when its key was absent from the map.
        stringBuilder.append("packEncTrackData: " + SwiperController.packEncTrackData(formatID, encTrack, partialTrack));

        StaticFunctions.showToast(context, context.getResources().getString(R.string.Decode_Completed), Toast.LENGTH_LONG);
        // expiry date arrives as YYMM and is passed on as MMYY
        if (expiryDate != null && expiryDate.length() >= 4)
        {
            // Example: an expiry of "2512" gives substring(2,4) "12" plus substring(0,2) "25", so
            // "1225" is sent along with the masked PAN; shorter or null expiry values skip this
            // step entirely.
            TripPaymentViewFragment.setCreditCardDetailsOnPaymentView(maskedPAN,expiryDate.substring(2,4)+expiryDate.substring(0,2));
        }

        // The dialog shows the text built above, and its single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Swipe_Result));
        builder.setMessage(stringBuilder.toString());
        builder.setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    @Override
    public void onDecodeError(SwiperController.DecodeResult decodeResult)
    {
        // Five known decode results each get their own message, and any other value falls through
        // to the generic unknown-error toast.
        if (decodeResult == SwiperController.DecodeResult.DECODE_SWIPE_FAIL)
        {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.Swipe_fail), Toast.LENGTH_LONG);
        }

        else if (decodeResult == SwiperController.DecodeResult.DECODE_TAP_FAIL) {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.Tap_fail), Toast.LENGTH_LONG);
        }

        else if (decodeResult == SwiperController.DecodeResult.DECODE_CRC_ERROR) {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.CRC_error), Toast.LENGTH_LONG);
        }

        else if (decodeResult == SwiperController.DecodeResult.DECODE_COMM_ERROR) {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.Communication_error), Toast.LENGTH_LONG);
        }

        else if (decodeResult == SwiperController.DecodeResult.DECODE_CARD_NOT_SUPPORTED) {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.Card_not_supported), Toast.LENGTH_LONG);
        }

        else {
            StaticFunctions.showToast(context, context.getResources().getString(R.string.Unknown_decode_error), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onError(String errorMessage)
    {
        // The controller's message is shown as is, not looked up as a string resource.
        StaticFunctions.showToast(context, errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void onGetKsnCompleted(String ksn)
    {
        StaticFunctions.showToast(context, "ksn: "+ ksn, Toast.LENGTH_LONG);
    }

    @Override
    public void onInterrupted()
    {
        StaticFunctions.showToast(context, context.getResources().getString(R.string.Interrupted), Toast.LENGTH_LONG);
    }

    @Override
    public void onNoDeviceDetected()
    {
        StaticFunctions.showToast(context,context.getResources().getString(R.string.swiper_unplugged), Toast.LENGTH_LONG);
    }

    @Override
    public void onTimeout()
    {
        StaticFunctions.showToast(context,context.getResources().getString(R.string.Timeout), Toast.LENGTH_LONG);
    }

    @Override
    public void onWaitingForCardSwipe()
    {
        StaticFunctions.showToast(context, context.getResources().getString(R.string.Waiting_card_swipe), Toast.LENGTH_LONG);
    }

    @Override
    public void onWaitingForDevice()
    {
        StaticFunctions.showToast(context,context.getResources().getString(R.string.Waiting_for_device), Toast.LENGTH_LONG);
    }

    @Override
    public void onDevicePlugged()
    {
        StaticFunctions.showToast(context,context.getResources().getString(R.string.Checkin_device_for_swiper), Toast.LENGTH_LONG);

        try
        {
            // Asks for presence only while the controller is idle; the reply arrives through
            // onSwiperHere rather than here.
            if (StaticDeclarations.swiperController.getSwiperControllerState() == SwiperController.SwiperControllerState.STATE_IDLE)
                StaticDeclarations.swiperController.isSwiperHere();
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from the state query or the presence check is reported as a
            // toast instead of escaping the callback.
            StaticFunctions.showToast(context,context.getResources().getString(R.string.Invalid_state), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDeviceUnplugged()
    {
        StaticFunctions.showToast(context,context.getResources().getString(R.string.swiper_unplugged), Toast.LENGTH_LONG);
        // Set before changeSwiperButtonState runs, so the refresh happens after the shared flag
        // already holds 0.
        StaticDeclarations.swiperState = 0;
        TripPaymentViewFragment.changeSwiperButtonState();
    }

    @Override
    public void onSwiperHere(boolean infoResult)
    {
        if (infoResult)
        {
            StaticFunctions.showToast(context,context.getResources().getString(R.string.Swiper_is_here), Toast.LENGTH_LONG);
            // 1 records that the presence check found a swiper.
            StaticDeclarations.swiperState = 1;
        }
        else
        {
            StaticFunctions.showToast(context,context.getResources().getString(R.string.Swiper_is_not_here), Toast.LENGTH_LONG);
            StaticDeclarations.swiperState = 0;
        }
        // The button refresh runs in both branches, after the flag has been updated.
        TripPaymentViewFragment.changeSwiperButtonState();
    }
}
