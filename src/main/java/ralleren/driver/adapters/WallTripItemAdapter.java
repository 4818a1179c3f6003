/*
 * Binds WallTrip items into wall list rows showing pickup time and date, customer, phone, zones,
 * fare, distance and passenger icons, and reports a tapped row's trip to an
 * OnWallTripItemClickListner. Each bind first resets the icons to their plain state and then
 * highlights them from the trip's wheelchair and ambulatory counts and its pickup address. The
 * reset is needed because holders are recycled between trips. Errors during a bind are caught and
 * passed to the ExceptionListener given to the constructor.
 */
package ralleren.driver.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.WallTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/*
Wall trip item adapter
 */
public class WallTripItemAdapter extends RecyclerView.Adapter<WallTripItemAdapter.ViewHolder> {
    private final ExceptionListener exceptionListener;
    /**
     * The empty default is replaced by the constructor's list; if that list is null, getItemCount
     * reports zero rows.
     */
    private List<WallTrip> mValues = Collections.emptyList();
    private OnWallTripItemClickListner tripItemClickListener;

    public WallTripItemAdapter(ArrayList<WallTrip> items, OnWallTripItemClickListner tripItemClickListener, ExceptionListener exceptionListener) {
        this.mValues = items;
        this.exceptionListener = exceptionListener;
        this.tripItemClickListener = tripItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_wall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An exception anywhere in this block, such as a null field or a non-numeric fare, stops
        // the bind partway and leaves the row partly filled before it is reported to
        // exceptionListener.
        try {
            //Reset service icons
            holder.AMB.setImageResource(R.drawable.ambulatory_1);
            holder.AMBCount.setText("0");
            holder.paraTransit.setImageResource(R.drawable.paratransit_1);
            holder.paraTransitCount.setText("0");
            holder.airport.setImageResource(R.drawable.airport_1);

            // Date and time are formatted with the shared formats from StaticDeclarations.
            final Date takePickupDateTime = mValues.get(position).getPUDateTime();
            String takeDate = StaticDeclarations.dateFormat.format(takePickupDateTime);
            String takeTime = StaticDeclarations.timeFormat.format(takePickupDateTime);

            holder.puTime.setText(takeTime);
            holder.puDate.setText(takeDate);
            holder.mItem = mValues.get(position);
            holder.PUPerson.setText(mValues.get(position).getCustomerName());
            holder.phone.setText(mValues.get(position).getPhoneNumber());
            holder.puZone.setText(mValues.get(position).getPickupZone());
            holder.doZone.setText(mValues.get(position).getDropZone());

            // estFare is parsed with Double.valueOf before currency formatting, so text that is
            // not a number throws NumberFormatException into the catch.
            holder.tripFare.setText(StaticFunctions.formatCurrency(Double.valueOf(mValues.get(position).getEstFare())));

            String distUnit = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();
            // The distance unit from the handshake settings is appended with no separator between
            // number and unit.
            holder.tripDistance.setText(mValues.get(position).getEstMiles() + distUnit);
            holder.tripStatus.setImageResource(R.drawable.download);

            // Reads holder.mItem at click time instead of capturing the position, so a recycled
            // holder reports the trip it currently shows.
            holder.wall_list_item_rLayout.setOnClickListener(view -> tripItemClickListener.returnClickedWallTripFromTripList(holder.mItem));

            // Counts are compared as strings, so only the exact text 0 keeps the plain icon and a
            // zero count of 0.
            if (!holder.mItem.getWheelChairPassengers().equals("0")) {
                holder.paraTransit.setImageResource(R.drawable.paratransit_2);
                holder.paraTransitCount.setText(holder.mItem.getWheelChairPassengers());
            }

            if (!holder.mItem.getAMBPassengers().equals("0")) {
                holder.AMB.setImageResource(R.drawable.ambulatory_2);
                holder.AMBCount.setText(holder.mItem.getAMBPassengers());
            }

            // Lowercasing makes the airport match case-insensitive against the pickup address.
            if (holder.mItem.getPickupAddress().toLowerCase().contains("airport")) {
                holder.airport.setImageResource(R.drawable.airport_2b);
            }
        } catch (Exception e) {
            String errorMessage = "[Exception in TripListItemAdapter:onBindViewHolder]\n[" + e.getLocalizedMessage() + "]";
            exceptionListener.callBackExceptionListener(errorMessage, false);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to the constructor.
        if (mValues != null) {
            return mValues.size();
        } else {
            return 0;
        }
    }

    /**
     * Inner class that looks up all row views once when a row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView PUPerson;
        public final TextView phone;
        public final TextView puTime;
        public final TextView puDate;
        public final TextView puZone;
        public final TextView doZone;
        public final TextView tripFare;
        public final TextView tripDistance;
        public final TextView AMBCount;
        public final TextView paraTransitCount;
        public final TextView nodeType;

        public final ImageView tripStatus;
        public final ImageView AMB;
        public final ImageView airport;
        public final ImageView paraTransit;


        public final RelativeLayout wall_list_item_rLayout;

        public WallTrip mItem;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            PUPerson = view.findViewById(R.id.custName);
            phone = view.findViewById(R.id.tripNum);
            puTime = view.findViewById(R.id.pu_time);
            puDate = view.findViewById(R.id.pu_date);
            puZone = view.findViewById(R.id.startVal);
            doZone = view.findViewById(R.id.endVal);
            tripFare = view.findViewById(R.id.fareVal);
            tripDistance = view.findViewById(R.id.distVal);

            tripStatus = view.findViewById(R.id.TRIP_ITEM_STATUS_IV);
            AMB = view.findViewById(R.id.TRIP_LIST_ITEM_AMB_IV);
            AMBCount = view.findViewById(R.id.TRIP_LIST_ITEM_AMB_TEXT);
            airport = view.findViewById(R.id.TRIP_LIST_ITEM_AIRPORT_IV);
            paraTransit = view.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_IV);
            paraTransitCount = view.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_TEXT);
            nodeType = view.findViewById(R.id.TRIP_ITEM_NODE_TYPE);

            // This layout's background is chosen just below from isSecondaryAppMode once per
            // holder, so a later mode change only affects rows created afterwards.
            wall_list_item_rLayout = view.findViewById(R.id.wall_list_item_rlayout);

            // Wall rows never show the node type field.
            nodeType.setVisibility(View.GONE);
            /*
              Background items
             */
            if (StaticDeclarations.isSecondaryAppMode)
                wall_list_item_rLayout.setBackgroundResource(R.color.secondary_app_transparent_color);
            else
                wall_list_item_rLayout.setBackgroundResource(R.drawable.list_item_background);


        }

        @Override
        public String toString() {
            // Appends the phone text in quotes to the default holder description.
            return super.toString() + " '" + phone.getText() + "'";
        }
    }

    /**
     * Receives the WallTrip of the row that was tapped.
     */
    public interface OnWallTripItemClickListner {

        void returnClickedWallTripFromTripList(WallTrip wallTrip);
    }

}
