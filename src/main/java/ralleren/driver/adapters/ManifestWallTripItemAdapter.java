/*
 * Shows a RecyclerView list of manifest summaries, one card each. A card holds the start and end
 * times, manifest number, pickup and drop zones, trip count, distance, and wheelchair and
 * ambulatory counts. onCreateViewHolder inflates the card, the ViewHolder looks up its views once
 * and picks its background from StaticDeclarations, and onBindViewHolder fills the card from its
 * list entry. A tap on a card passes that card's summary to the click listener given at
 * construction. Any exception while binding becomes a message for the ExceptionListener instead of
 * reaching the RecyclerView.
 */
package ralleren.driver.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.WallManifestSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManifestWallTripItemAdapter extends RecyclerView.Adapter<ManifestWallTripItemAdapter.ViewHolder>
{

    /**
     * The constructor replaces this default with the caller's list, which may be null;
     * getItemCount guards that case.
     */
    private List<WallManifestSummary> mValues = Collections.emptyList();
    private OnManifestWallSummaryItemClickListner tripItemClickListener;
    private final ExceptionListener exceptionListener;

    public ManifestWallTripItemAdapter(ArrayList<WallManifestSummary> tripList, OnManifestWallSummaryItemClickListner tripListner, ExceptionListener listener) {
        this.mValues = tripList;
        this.exceptionListener = listener;
        this.tripItemClickListener = tripListner;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_manifest_wall, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Holders are recycled, so both icons and both counts are first reset to their zero
            // state. The checks at the end switch them over only when the summary has a nonzero
            // count.
            holder.AMB.setImageResource(R.drawable.ambulatory_1);
            holder.AMBCount.setText("0");
            holder.paraTransit.setImageResource(R.drawable.paratransit_1);
            holder.paraTransitCount.setText("0");
            holder.manifest_start_time.setText(this.mValues.get(position).getRouteStartTime());
            holder.manifest_end_time.setText(this.mValues.get(position).getRouteEndTime());
            // The summary is stored on the holder, so the click listener sends whatever summary
            // the holder was last bound to.
            holder.mItem = this.mValues.get(position);
            holder.manifest_num.setText(this.mValues.get(position).getManifestNumber());

            holder.puZone.setText(this.mValues.get(position).getPickZoneName());
            holder.doZone.setText(this.mValues.get(position).getDropZoneName());
            holder.numberOfTrips.setText(this.mValues.get(position).getTotalNoOfTrip().toString());
            String unit_of_distance = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();
            // Distance and unit are joined with no space between them, so 12.5 becomes "12.5"
            // followed directly by the unit string.
            holder.tripDistance.setText(this.mValues.get(position).getTotalDistMile()+unit_of_distance);
            holder.tripStatus.setImageResource(R.drawable.download);

            holder.manifest_wall_list_item_rLayout.setOnClickListener(view -> {
                tripItemClickListener.returnClickedManifestWallSummaryFromTripList(holder.mItem);
            });

            // getMaxWC and getMaxAmbulatory return boxed values, so a null throws while unboxing
            // here, and the catch below reports it.
            if (holder.mItem.getMaxWC() != 0) {
                holder.paraTransit.setImageResource(R.drawable.paratransit_2);
                holder.paraTransitCount.setText(holder.mItem.getMaxWC().toString());
            }
            if (holder.mItem.getMaxAmbulatory() != 0) {
                holder.AMB.setImageResource(R.drawable.ambulatory_2);
                holder.AMBCount.setText(holder.mItem.getMaxAmbulatory().toString());
            }

        }catch (Exception e){
            // The message puts the exception's localized text on a second line in brackets. The
            // listener receives false as its second argument.
            String message = "[Exception in TripListItemAdapter:onBindViewHolder]"+"\n"+"[" + e.getLocalizedMessage() + "]";
            this.exceptionListener.callBackExceptionListener(message, false);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when the constructor was given a null list.
        if(this.mValues !=null) {
            return this.mValues.size();
        }else{
            return 0;
        }
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView manifest_num;
        public final TextView manifest_start_time;
        public final TextView manifest_end_time;
        public final ImageView AMB;
        public final ImageView paraTransit;
        public final TextView AMBCount;
        public final TextView paraTransitCount;
        public final TextView puZone;
        public final TextView doZone;
        public final TextView numberOfTrips;
        public final TextView tripDistance;
        public final ImageView tripStatus;
        public final RelativeLayout manifest_wall_list_item_rLayout;
        /**
         * The only mutable field. Every bind rewrites it, and the card's click listener reads it.
         */
        public WallManifestSummary mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            manifest_num = (TextView)view.findViewById(R.id.manifest_num);
            manifest_start_time = (TextView)view.findViewById(R.id.manifest_start_time);
            manifest_end_time = (TextView)view.findViewById(R.id.manifest_end_time);

            puZone = (TextView) view.findViewById(R.id.startVal);
            doZone = (TextView) view.findViewById(R.id.endVal);
            numberOfTrips = (TextView) view.findViewById(R.id.numberOfTrips);
            tripDistance = (TextView) view.findViewById(R.id.distVal);
            tripStatus = (ImageView) view.findViewById(R.id.TRIP_ITEM_STATUS_IV);
            AMB = (ImageView) view.findViewById(R.id.TRIP_LIST_ITEM_AMB_IV);
            AMBCount = (TextView)view.findViewById(R.id.TRIP_LIST_ITEM_AMB_TEXT);
            paraTransit = (ImageView) view.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_IV);
            paraTransitCount = (TextView)view.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_TEXT);
            manifest_wall_list_item_rLayout = (RelativeLayout) view.findViewById(R.id.manifes_wall_list_item_rLayout);
            // The flag is read once, when the holder is built, so changing isSecondaryAppMode
            // later affects only holders created after the change.
            if(StaticDeclarations.isSecondaryAppMode){
                manifest_wall_list_item_rLayout.setBackgroundResource(R.color.secondary_app_transparent_color);
            }else {
                manifest_wall_list_item_rLayout.setBackgroundResource(R.drawable.list_item_background);
            }
        }

    }

    /**
     * Callback that receives the summary bound to the tapped card.
     */
    public interface OnManifestWallSummaryItemClickListner {
        void returnClickedManifestWallSummaryFromTripList(WallManifestSummary mItem);
    }

}
