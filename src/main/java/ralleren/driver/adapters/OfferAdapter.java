/*
 * Shows incoming trip offers as rows with accept and reject buttons, and sends the driver's answer
 * to the running service. Binding a row starts a countdown timer for its offer and stores it in a
 * static map keyed by the offer, so rebinding the same offer reuses its timer rather than starting
 * another. A button click or timer expiry removes the offer from
 * StaticDeclarations.tripOfferArrayList. Normal offers then post a status map through
 * postTripOfferStatus, and bid offers go through postBidOfferResponse. Both hand a Message to
 * MainActivity.serviceObj's messenger, and an expired normal offer is reported as an implicit
 * rejection while an expired bid offer is only removed.
 */
package ralleren.driver.adapters;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.TripOffer;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so it can pass itself to HttpVolleyRequests and receive that
 * object's responses and errors.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> implements CallbackResponseListener, ExceptionListener {

    private ArrayList<TripOffer> tripOffers;
    private int rowLayout;
    private Context mContext;

    HttpVolleyRequests mhttpRequest;

    /**
     * Static, so timers outlive any single bind and adapter instance; entries are removed on click
     * or on finish, and lookups depend on TripOffer's equals and hashCode.
     */
    private static final Map<TripOffer, CountDownTimer> offerTimers = new HashMap<>();

    public OfferAdapter(ArrayList<TripOffer> tripOffers, int rowLayout, Context context) {
        this.tripOffers = tripOffers;
        this.rowLayout = rowLayout;
        this.mContext = context;
        // Built with the app-wide context from StaticDeclarations rather than mContext, with this
        // adapter as both callback targets.
        mhttpRequest = new HttpVolleyRequests(StaticDeclarations.GLOBAL_CONTEXT, this, this);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Because the timer for this offer is registered further down in this same bind, a later
        // rebind finds the map entry and does not speak the message again.
        final TripOffer tripOffer = tripOffers.get(position);

        // The offer message is spoken only when the offer first appears.
        if (!offerTimers.containsKey(tripOffer))
            StaticFunctions.appTextToSpeech(tripOffer.getMessage());

        final Resources resources = mContext.getResources();

        holder.puZOne.setText(String.format(resources.getString(R.string.puZone), tripOffer.getPickUpZone()));
        holder.doZone.setText(tripOffer.getDropOffZone());

        //Update fields according to types of offer
        if (tripOffer.isBidOffer()) {

            //Label for buttons
            holder.acceptBtn.setText(mContext.getResources().getString(R.string.bid));
            holder.rejectBtn.setText(mContext.getResources().getString(R.string.noBid));

            //Hide do zone and countdown timer
            holder.tv_countdown.setVisibility(View.INVISIBLE);
            holder.doZone.setVisibility(View.GONE);
            holder.tv_address.setVisibility(View.GONE);
        } else {
            holder.doZone.setText(String.format(resources.getString(R.string.doZone), tripOffer.getDropOffZone()));
            holder.doZone.setVisibility(View.VISIBLE);
            holder.tv_countdown.setVisibility(View.VISIBLE);

            //Show the pickup address only if the general settings allow it
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowAddressOnTripOffer()) {
                holder.tv_address.setVisibility(View.VISIBLE);
                holder.tv_address.setText(String.format(resources.getString(R.string.pickuplocation), tripOffer.getPickUpLocation()));
            } else
                holder.tv_address.setVisibility(View.GONE);

            //Label for buttons
            holder.acceptBtn.setText(mContext.getResources().getString(R.string.accept));
            holder.rejectBtn.setText(mContext.getResources().getString(R.string.reject));

        }
        // The countdown field shows the raw expire value as text; the timer's onTick leaves it as
        // set here.
        holder.tv_countdown.setText(tripOffer.getExpireTime().toString());

        //Count down timer callback implementation

        final CountDownTimer timer = offerTimers.containsKey(tripOffer) ? offerTimers.get(tripOffer) : new CountDownTimer(tripOffer.getExpireTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                offerTimers.remove(tripOffer);
                // Looks the offer up again at finish time because its bind position may have
                // shifted; an index of -1 means it is no longer in the list, so nothing is
                // removed.
                int index = tripOffers.indexOf(tripOffer);
                if (index >= 0)
                    removeItemFromFloatingWindow(index);

                if (!tripOffer.isBidOffer()) {
                    // An expired normal offer is posted as REJECTED with actionType IMPLICIT,
                    // while the buttons below send EXPLICIT.
                    postTripOfferStatus(tripOffer.getServiceID(), StaticClasses.TripStatus.REJECTED.toString(), tripOffer.getPickUpLocation(), tripOffer.getExpireTime(), tripOffer.getTripOfferValidityMessage(), "IMPLICIT");
                }
            }
        }.start();
        // Also runs when the timer was reused, which simply rewrites the same entry.
        offerTimers.put(tripOffer, timer);

        holder.acceptBtn.setOnClickListener(view -> {

            if (tripOffer.isBidOffer()) {
                postBidOfferResponse(tripOffer.getServiceID(), "B", tripOffer.getOARARegionId()); // Post acceptance bid offer status to the service.
            } else
                postTripOfferStatus(tripOffer.getServiceID(), StaticClasses.TripStatus.ACCEPTED.toString(), tripOffer.getPickUpLocation(), tripOffer.getExpireTime(), tripOffer.getTripOfferValidityMessage(), "EXPLICIT");    //Post accepted trip offer status to the service.

            // Removes by the position captured when this row was bound.
            removeItemFromFloatingWindow(position);

            // Cancelling stops onFinish from later posting an implicit rejection for an offer that
            // was already answered, and dropping the entry lets a future offer with an equal key
            // get a fresh timer.
            timer.cancel();
            offerTimers.remove(tripOffer);
        });

        holder.rejectBtn.setOnClickListener(view -> {

            if (tripOffer.isBidOffer()) {
                postBidOfferResponse(tripOffer.getServiceID(), "N", tripOffer.getOARARegionId()); // Post rejection bid offer status to the service.
            } else
                postTripOfferStatus(tripOffer.getServiceID(), StaticClasses.TripStatus.REJECTED.toString(), tripOffer.getPickUpLocation(), tripOffer.getExpireTime(), tripOffer.getTripOfferValidityMessage(), "EXPLICIT");    //Post rejected trip offer status to the service.

            removeItemFromFloatingWindow(position);

            timer.cancel();
            offerTimers.remove(tripOffer);
        });

    }

    //Manage floating items from list
    private void removeItemFromFloatingWindow(final int position) {

        if (!StaticDeclarations.tripOfferArrayList.isEmpty())
            StaticDeclarations.tripOfferArrayList.remove(position);

        notifyDataSetChanged();

        //Refresh the floating window.
        if (StaticDeclarations.tripOfferArrayList.isEmpty())
            StaticFunctions.refreshFloatingService(mContext);

    }

    /*
     * Sends the driver's response to a trip offer back to the service.
     * If the countdown finishes before the driver responds, a rejection is posted implicitly.
     * Accept and reject buttons post the corresponding TripStatus explicitly.
     */
    private void postTripOfferStatus(final String tripNumber, final String TRIP_STATUS, final String pickUpaddress, final Long expireTime, final String errorMsg, final String actionType) {
        // Nothing is sent unless READ_PHONE_STATE is granted, the device ID is non-empty and
        // MainActivity.serviceObj is set; otherwise the answer is dropped without any message.
        if (StaticFunctions.isPermissionAvailable(mContext, Manifest.permission.READ_PHONE_STATE))
            if (!StaticFunctions.getDeviceID(mContext).equalsIgnoreCase("")) {
                if (MainActivity.serviceObj != null) {
                    try {
                        //Data Map for sending data to DriverService
                        Map<String, String> DataMap = new HashMap<>();
                        DataMap.put("MsgTag", StaticFunctions.getDateTime());
                        DataMap.put("DeviceNum", StaticFunctions.getDeviceID(mContext));
                        DataMap.put("ServiceID", tripNumber);
                        DataMap.put("TripStatus", TRIP_STATUS);

                        // Last stored GPS values are used, falling back to 0.0 coordinates and
                        // "Unknown Address" when none were saved.
                        Double takeAddLat = AppSharedPreferences.getDouble(mContext, "GPSLAT", 0.0);
                        Double takeAddLong = AppSharedPreferences.getDouble(mContext, "GPSLONG", 0.0);

                        DataMap.put("Latitude", takeAddLat.toString());
                        DataMap.put("Longitude", takeAddLong.toString());
                        DataMap.put("DeviceLocation", AppSharedPreferences.getString(mContext, "GPSADDRESS", "Unknown Address"));
                        DataMap.put("OdometerStartValue", "000");
                        DataMap.put("OdometerEndValue", "000");
                        DataMap.put("IsTripOfferResponse", "true");
                        DataMap.put("expireTime", expireTime.toString());
                        DataMap.put("errorMsg", errorMsg);
                        DataMap.put("actionType", actionType);

                        // Message.obtain takes a pooled Message, which carries what set to 112 and
                        // the data map in obj to the service's messenger.
                        Message respond = Message.obtain();
                        respond.what = 112;
                        respond.obj = DataMap;
                        MainActivity.serviceObj.getAvlMessenger().send(respond);

                    } catch (Exception e) {


                        // Any failure here, including a RemoteException from send, is only printed
                        // and not passed to callBackExceptionListener.
                        e.printStackTrace();

                    }
                }
            }

    }

    /**
     * Sends a bid answer, with BidStatus B from the accept button or N from reject, together with
     * the offer's region ID, as a Message whose what is 9. The same permission and device ID
     * checks as postTripOfferStatus apply, nothing is sent while serviceObj is null, and a
     * RemoteException is logged through callBackExceptionListener.
     */
    private void postBidOfferResponse(String BidOfferId, String bidStatus, String oaraRegionId) {

        if (StaticFunctions.isPermissionAvailable(mContext, Manifest.permission.READ_PHONE_STATE))
            if (!StaticFunctions.getDeviceID(mContext).equalsIgnoreCase("")) {
                Map<String, String> data = new HashMap<>();
                data.put("MsgTag", StaticFunctions.getDateTime());
                data.put("DeviceNum", StaticFunctions.getDeviceID(mContext));
                data.put("BidOfferID", BidOfferId);
                data.put("BidStatus", bidStatus);
                data.put("OaraRegionId", oaraRegionId);
                try {
                    if (MainActivity.serviceObj != null) {
                        Message respond = Message.obtain();
                        respond.what = 9;
                        respond.obj = data;
                        MainActivity.serviceObj.getAvlMessenger().send(respond);
                    }
                } catch (RemoteException e) {
                    callBackExceptionListener("[Exception in MainActivity:postLogOffRequest] \n[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }
            }
    }

    @Override
    public int getItemCount() {
        // A null offer list counts as zero rows.
        return tripOffers == null ? 0 : tripOffers.size();
    }

    @Override
    public void callbackResponseReceived(int requestLabel, JSONObject jobResponse, int responseCode) {
        try {
            // getString throws JSONException when responseMessage is missing, which lands in the
            // catch below; an empty message shows no toast.
            if (!jobResponse.getString("responseMessage").isEmpty())
                StaticFunctions.showToast(mContext, jobResponse.getString("responseMessage"), Toast.LENGTH_LONG);
        } catch (JSONException e) {

            callBackExceptionListener("[Exception in OfferAdapter:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    @Override
    public void callBackExceptionListener(String exceptionString, boolean toastNotNeeded) {
        // toastNotNeeded is ignored, and every exception is logged with false.
        new LocalExceptions().LogException(mContext, exceptionString, false);
    }

    /**
     * Finds the row views once per inflated layout; tv_address is the view with ID
     * OFFER_PICKUP_ADDRESS.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView puZOne;
        public TextView doZone;
        public Button acceptBtn;
        public Button rejectBtn;
        public TextView tv_countdown;
        public TextView tv_address;

        public ViewHolder(final View itemView) {
            super(itemView);

            puZOne = itemView.findViewById(R.id.puZone);
            doZone = itemView.findViewById(R.id.doZone);
            acceptBtn = itemView.findViewById(R.id.acceptBtn);
            rejectBtn = itemView.findViewById(R.id.rejectBtn);
            tv_countdown = itemView.findViewById(R.id.tv_countdown);
            tv_address = itemView.findViewById(R.id.OFFER_PICKUP_ADDRESS);

        }
    }
}
