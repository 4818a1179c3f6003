/*
 * Binds a list of Trip records into RecyclerView rows, filling one row layout in one of two ways:
 * as a plain trip row or as a manifest row. onBindViewHolder resets the row's margin, then routes
 * each item by its MFST and confirmation number to setTripAdapterValues or
 * setManifestTripAdapterValues. Both fill methods first reset every view's visibility and icons,
 * because rows are recycled, and then fill them. Each formats zones, distance, counts, a status
 * icon from the TripStatus enum and a time chosen against a fixed cutoff date, and attaches a
 * click handler that reports to OnTripListItemClickListener. Exceptions during binding go to the
 * ExceptionListener instead of propagating.
 */
package ralleren.driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.fragments.TripListFragment;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Trip;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *
 * {@link RecyclerView.Adapter} that can display a {@link Trip}
 */
public class TripListItemAdapter extends RecyclerView.Adapter<TripListItemAdapter.ViewHolder> {

    /**
     * The empty-list default is replaced in the constructor, and getItemCount still guards against
     * null because the constructor stores whatever list it is given.
     */
    private List<Trip> mValues = Collections.emptyList();
    private final ExceptionListener exceptionListener;
    /**
     * Receives row clicks: a single trip through returnClickedTripFromTripList, a manifest
     * header's number through returnManifestTripClick.
     */
    private OnTripListItemClickListener tripItemClickListener;


    /**
     * Used for color and dimension lookups while binding, for the toast on a date parse failure,
     * and for the row background chosen in ViewHolder.
     */
    private Context context;

    /*----------------------------------------------------------------------------------------------------------------*/
    public TripListItemAdapter(Context context, ArrayList<Trip> items, OnTripListItemClickListener listener, ExceptionListener exceptionListener)
    {
        // The caller's list itself is stored, so each row shows what the list holds at the moment
        // that row is bound.
        mValues = items;
        this.exceptionListener = exceptionListener;
        tripItemClickListener = listener;
        this.context = context;
    }
    /*----------------------------------------------------------------------------------------------------------------*/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.list_item_trip, parent, false);
        return new ViewHolder(view);
    }
    /*----------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        try
        {
            holder.mItem = mValues.get(position);
            // Resets the row's left margin to zero on every bind, because the manifest path
            // indents trips inside a manifest by size12 and a recycled view would otherwise keep
            // that indent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.trip_list_item.setLayoutParams(params);

            // Plain trips have an MFST of at most one character and a confirmation number other
            // than ";" or "-". Everything else takes the manifest path: MFST "" with confirmation
            // "A100" is plain, while MFST "M7" or confirmation "-" selects the manifest layout.
            // The else-if is the exact negation of this test, so each item takes exactly one
            // branch.
            if (holder.mItem.getMFST().length() <= 1 && !holder.mItem.getConfirmationNo().equalsIgnoreCase(";") && !holder.mItem.getConfirmationNo().equalsIgnoreCase("-"))
            {
                setTripAdapterValues(holder, position);
            }
            else if(holder.mItem.getMFST().length() > 1 || holder.mItem.getConfirmationNo().equalsIgnoreCase(";") || holder.mItem.getConfirmationNo().equalsIgnoreCase("-")) {
                setManifestTripAdapterValues(holder, position);
            }
        }
        catch (Exception e)
        {
            // A failure while binding is passed on as a message naming this method plus the
            // exception's localized message, so a bad record leaves a partly filled row instead of
            // ending the bind with an exception.
            String EXCEPTION = "[Exception in TripListItemAdapter:onBindViewHolder]" +
                    " \n[" + e.getLocalizedMessage() + "]";
            exceptionListener.callBackExceptionListener(EXCEPTION, false);
            e.printStackTrace();
        }
    }
    /*----------------------------------------------------------------------------------------------------------------*/
    private void setTripAdapterValues(final ViewHolder holder, final int position)
    {
        // Fills a plain trip row with names, zones, fare, distance, counts, the status icon and
        // the click handler, plus a time and date for combined pick-and-drop nodes.
        try
        {
            // Every view is made visible and every icon and count reset first. A recycled row may
            // have been fully hidden by the ";" case of the manifest path, or may still show
            // another trip's highlighted icons.
            holder.mView.setVisibility(View.VISIBLE);
            holder.tripDistance.setVisibility(View.VISIBLE);
            holder.PUPerson.setVisibility(View.VISIBLE);
            holder.confirmationNumber.setVisibility(View.VISIBLE);
            holder.puZone.setVisibility(View.VISIBLE);
            holder.doZone.setVisibility(View.VISIBLE);
            holder.tripStatus.setVisibility(View.VISIBLE);
            holder.tripFare.setVisibility(View.VISIBLE);
            holder.AMB.setVisibility(View.VISIBLE);
            holder.paratransit.setVisibility(View.VISIBLE);
            holder.paratransitCount.setVisibility(View.VISIBLE);
            holder.AMBCount.setVisibility(View.VISIBLE);
            holder.airport.setVisibility(View.VISIBLE);
            holder.puTime.setVisibility(View.VISIBLE);
            holder.puDate.setVisibility(View.VISIBLE);

            holder.airport.setImageResource(R.drawable.airport_1);
            holder.AMB.setImageResource(R.drawable.ambulatory_1);
            holder.paratransit.setImageResource(R.drawable.paratransit_1);
            holder.AMBCount.setText("0");
            holder.paratransitCount.setText("0");

            holder.nodeType.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.trip_list_item.setVisibility(View.VISIBLE);

            holder.trip_list_item.setPadding(0, 0, 0, 0);
            holder.nodeType.setTextColor(ContextCompat.getColor(context, R.color.lightyellow));
            holder.PUPerson.setTextColor(ContextCompat.getColor(context,R.color.lightyellow));
            holder.tripStatus.setImageResource(R.drawable.status_pickedup);
            // nodeType is made visible above and hidden here, so plain rows show neither the node
            // type nor the confirmation number. The confirmation text is still set below, and
            // ViewHolder.toString reads it.
            holder.nodeType.setVisibility(View.GONE);
            holder.confirmationNumber.setVisibility(View.GONE);

            holder.PUPerson.setText(mValues.get(position).getPUPerson());
            holder.confirmationNumber.setText(mValues.get(position).getConfirmationNo());

            // When the pickup location holds a comma, the label becomes the second comma-separated
            // part followed by the zone in parentheses. For example, location "12 Main St,
            // Springfield, IL" with zone "A3" gives " Springfield(A3)", keeping the space after
            // the comma. With no comma, the zone alone is shown.
            String puZOne = mValues.get(position).getPZONE();
            if(mValues.get(position).getPULocation().contains(","))
            {
                String[] puLocArray = mValues.get(position).getPULocation().split(",");
                puZOne = puLocArray[1] + "(" + mValues.get(position).getPZONE() + ")";
            }
            holder.puZone.setText(puZOne);

            // Same rule for the drop-off side, using the drop location and DZONE.
            String doZone = mValues.get(position).getDZONE();
            if(mValues.get(position).getDOLocation().contains(","))
            {
                String[] doLocArray = mValues.get(position).getDOLocation().split(",");
                doZone = doLocArray[1] + "(" + mValues.get(position).getDZONE() + ")";
            }
            holder.doZone.setText(doZone);
            // Fare and distance use two decimals in the US locale, so an estimated cost of 12.5
            // shows as "$12.50" and a distance of 3 as "3.00mi". The unit is fixed here, while the
            // manifest path reads it from the handshake settings.
            holder.tripFare.setText("$" +String.format(Locale.US, "%.2f",Double.valueOf(mValues.get(position).getEstimatedCost())));
            holder.tripDistance.setText(String.format(Locale.US, "%.2f", Double.valueOf(mValues.get(position).getEstimatedDistance())) + "mi");

            // valueOf needs the status string to match an enum constant exactly. An unknown or
            // differently cased status throws IllegalArgumentException, which the catch below
            // reports, and the rest of the row stays unfilled. A status with no case here keeps
            // the pickedup icon set above.
            StaticClasses.TripStatus tripStatus = StaticClasses.TripStatus.valueOf(holder.mItem.getTripRequestStatus());
            switch(tripStatus)
            {
                case ACCEPTED:
                    holder.tripStatus.setImageResource(R.drawable.status_waiting);
                    break;

                case IRTPU:
                    holder.tripStatus.setImageResource(R.drawable.status_irtpu);
                    break;

                case CALLOUT:
                    holder.tripStatus.setImageResource(R.drawable.status_call_out);
                    break;

                case NOSHOWREQ:
                    holder.tripStatus.setImageResource(R.drawable.status_no_show_req);
                    break;

                case NOSHOW:
                    holder.tripStatus.setImageResource(R.drawable.status_no_show_approve);
                    break;

                case PICKEDUP:
                    holder.tripStatus.setImageResource(R.drawable.status_pickedup);
                    break;

                case DROPPED:
                    holder.tripStatus.setImageResource(R.drawable.status_done);
                    break;

                case CANCELLED:
                    holder.tripStatus.setImageResource(R.drawable.status_cancel);
                    break;

                case ATLOCATION:
                    holder.tripStatus.setImageResource(R.drawable.status_at_location);
                    break;
            }

            // The status is read again at click time from holder.mItem, so the check uses
            // whichever trip the holder carries when the click happens.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    StaticClasses.TripStatus tripStatus = StaticClasses.TripStatus.valueOf(holder.mItem.getTripRequestStatus());
                    switch(tripStatus)
                    {
                        case NOSHOW:
                        case CANCELLED:
                            // No-show and cancelled trips cannot be opened
                            break;

                        // Every other status, including any without an icon case above, passes the
                        // trip to the listener.
                        default:
                            tripItemClickListener.returnClickedTripFromTripList(holder.mItem);
                            break;

                    }
                }
            });

            // A nonzero passenger count switches to the highlighted ambulatory icon and shows the
            // count, while zero keeps the "0" set above. The wheelchair check is independent, so
            // both can be highlighted.
            if(holder.mItem.getNoOfPassengers() != 0)
            {
                holder.AMB.setImageResource(R.drawable.ambulatory_2);
                holder.AMBCount.setText(String.format("%d", holder.mItem.getNoOfPassengers()));
            }
            if(holder.mItem.getNoOfWheelChairs() != 0)
            {
                holder.paratransit.setImageResource(R.drawable.paratransit_2);
                holder.paratransitCount.setText(String.format("%d", holder.mItem.getNoOfWheelChairs()));
            }
            // The airport icon is highlighted when either location contains "airport" in any case,
            // such as "Airport Terminal B" or "CITY AIRPORT".
            if(holder.mItem.getPULocation().toLowerCase().contains("airport") || holder.mItem.getDOLocation().toLowerCase().contains("airport"))
            {
                holder.airport.setImageResource(R.drawable.airport_2b);
            }

            // noDate starts as the current time and is replaced by the date parsed from the fixed
            // string. Dates not later than it are treated as absent. If parsing fails, a toast
            // shows the error and the cutoff stays at the moment of binding, so only dates after
            // now would be displayed.
            Date noDate = Calendar.getInstance(Locale.US).getTime();
            try
            {
                noDate = StaticDeclarations.mrmsDateTimeFormat.parse("000000 01011900");
            }
            catch (ParseException e)
            {
                StaticFunctions.showToast(context, "[Exception in Parsing Date [" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG);
            }

            // Only the combined "PU\nDO" node type, matched ignoring case, sets a time and date in
            // this method.
            if(holder.mItem.getNodeType().equalsIgnoreCase("PU\nDO"))
            {
                // A dropped trip shows its drop time. A will-call trip shows the Will_Call label
                // with an empty date. Otherwise the requested pickup time is preferred and the
                // actual pickup time is the fallback.
                if(holder.mItem.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()))
                {
                    if (holder.mItem.getDODateTime().compareTo(noDate) > 0)
                    {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getDODateTime()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getDODateTime()));
                    }
                    else
                    {
                        holder.puTime.setText("");
                        holder.puDate.setText("");
                    }
                }
                else if(holder.mItem.isWillCallRequest())
                {
                    holder.puTime.setText("Will_Call");
                    holder.puDate.setText("");
                }
                else
                {
                    // For example, a requested pick time at or before the cutoff together with a
                    // later pickup time shows the pickup time. If both are at or before the
                    // cutoff, both fields are cleared.
                    if (holder.mItem.getRequestedPickTimeDate().compareTo(noDate) > 0) {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                    } else if (holder.mItem.getPUDateTime().compareTo(noDate) > 0) {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getPUDateTime()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getPUDateTime()));
                    } else {
                        holder.puTime.setText("");
                        holder.puDate.setText("");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Same reporting as in onBindViewHolder; the method name in the message tells which
            // fill path failed.
            String EXCEPTION = "[Exception in TripListItemAdapter:setTripAdapterValues]" +
                    " \n[" + e.getLocalizedMessage() + "]";
            exceptionListener.callBackExceptionListener(EXCEPTION, false);
            e.printStackTrace();
        }
    }
    /*----------------------------------------------------------------------------------------------------------------*/
    private void setManifestTripAdapterValues(final ViewHolder holder, final int position)
    {
        // Fills a manifest-path row, which can be a manifest header ("-"), a hidden row (";") or a
        // pick or drop node of a trip inside a manifest. Common fields are set first, then
        // adjusted by node type, and finally by confirmation number, so later steps override
        // earlier ones.
        try
        {
            // Same full reset as the plain path, needed here too because the ";" case at the end
            // hides every view and recycled rows keep that state.
            holder.mView.setVisibility(View.VISIBLE);
            holder.tripDistance.setVisibility(View.VISIBLE);
            holder.PUPerson.setVisibility(View.VISIBLE);
            holder.confirmationNumber.setVisibility(View.VISIBLE);
            holder.puZone.setVisibility(View.VISIBLE);
            holder.doZone.setVisibility(View.VISIBLE);
            holder.tripStatus.setVisibility(View.VISIBLE);
            holder.tripFare.setVisibility(View.VISIBLE);
            holder.AMB.setVisibility(View.VISIBLE);
            holder.paratransit.setVisibility(View.VISIBLE);
            holder.paratransitCount.setVisibility(View.VISIBLE);
            holder.AMBCount.setVisibility(View.VISIBLE);
            holder.airport.setVisibility(View.VISIBLE);
            holder.puTime.setVisibility(View.VISIBLE);
            holder.puDate.setVisibility(View.VISIBLE);

            holder.airport.setImageResource(R.drawable.airport_1);
            holder.AMB.setImageResource(R.drawable.ambulatory_1);
            holder.paratransit.setImageResource(R.drawable.paratransit_1);
            holder.AMBCount.setText("0");
            holder.paratransitCount.setText("0");

            holder.nodeType.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.nodeType.setTextColor(ContextCompat.getColor(context, R.color.lightyellow));
            holder.PUPerson.setTextColor(ContextCompat.getColor(context,R.color.lightyellow));
            holder.tripStatus.setImageResource(R.drawable.status_pickedup);
            // Unlike the plain path, nodeType stays visible, since the Pick or Drop label is set
            // near the end.
            holder.confirmationNumber.setVisibility(View.GONE);

            holder.confirmationNumber.setText(mValues.get(position).getConfirmationNo());
            holder.puZone.setText(mValues.get(position).getPZONE());
            holder.doZone.setText(mValues.get(position).getDZONE());
            // The date starts from the actual pickup time for every item. The node-type rules
            // below overwrite it when they find a date after the cutoff.
            holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getPUDateTime()));

            // With ALL_WILL_CALL set, every time is shown as Will Call
            if(StaticDeclarations.ALL_WILL_CALL)
                holder.puTime.setText("Will_Call");
            else
                holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getPUDateTime()));

            // The distance unit comes from the handshake response's general settings, so those
            // must be loaded before this list binds. For example, a distance of 4.256 with unit
            // "km" shows as "4.26km".
            String unitOfDistance = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();
            holder.tripDistance.setText(String.format(Locale.US, "%.2f",Double.valueOf(mValues.get(position).getEstimatedDistance())) + unitOfDistance);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // A manifest header row reports only its manifest number. Other rows open the
                    // trip only for "pu" or "do" node types whose status is neither CANCELLED nor
                    // NOSHOW, compared case-sensitively with the enum names. Any other node type,
                    // including "PU\nDO", does nothing on click.
                    if(holder.mItem.getConfirmationNo().equals("-"))
                    {
                        tripItemClickListener.returnManifestTripClick(holder.mItem.getMFST());
                    }
                    else
                    {
                        if(holder.mItem.getNodeType().equalsIgnoreCase("pu"))
                        {
                            String tripStatus = holder.mItem.getTripRequestStatus();
                            if (!tripStatus.equals(StaticClasses.TripStatus.CANCELLED.toString()) && !tripStatus.equals(StaticClasses.TripStatus.NOSHOW.toString())) {
                                tripItemClickListener.returnClickedTripFromTripList(holder.mItem);
                            }
                        }
                        else if(holder.mItem.getNodeType().equalsIgnoreCase("do"))
                        {
                            String tripStatus = holder.mItem.getTripRequestStatus();
                            if (!tripStatus.equals(StaticClasses.TripStatus.CANCELLED.toString()) && !tripStatus.equals(StaticClasses.TripStatus.NOSHOW.toString())) {
                                tripItemClickListener.returnClickedTripFromTripList(holder.mItem);
                            }
                        }
                    }
                }
            });


            // Wheelchair seats are checked only when the ambulatory seat maximum is zero, so an
            // item with both shows just the ambulatory count. These are maximum seat counts, not
            // the passenger counts used in the plain path.
            if(holder.mItem.getMaxAmbulatorySeats() != 0)
            {
                holder.AMB.setImageResource(R.drawable.ambulatory_2);
                holder.AMBCount.setText(String.format("%d", holder.mItem.getMaxAmbulatorySeats()));
            }
            else if(holder.mItem.getMaxWheelChairSeats() != 0)
            {
                holder.paratransit.setImageResource(R.drawable.paratransit_2);
                holder.paratransitCount.setText(String.format("%d", holder.mItem.getMaxWheelChairSeats()));
            }
            // Only the pickup location is checked for "airport" here.
            if(holder.mItem.getPULocation().toLowerCase().contains("airport"))
            {
                holder.airport.setImageResource(R.drawable.airport_2b);
            }

            // Same status-to-icon mapping and the same exception on an unknown status as in the
            // plain path.
            StaticClasses.TripStatus tripStatus = StaticClasses.TripStatus.valueOf(holder.mItem.getTripRequestStatus());
            switch(tripStatus)
            {
                case ACCEPTED:
                    holder.tripStatus.setImageResource(R.drawable.status_waiting);
                    break;

                case IRTPU:
                    holder.tripStatus.setImageResource(R.drawable.status_irtpu);
                    break;

                case CALLOUT:
                    holder.tripStatus.setImageResource(R.drawable.status_call_out);
                    break;

                case NOSHOWREQ:
                    holder.tripStatus.setImageResource(R.drawable.status_no_show_req);
                    break;

                case NOSHOW:
                    holder.tripStatus.setImageResource(R.drawable.status_no_show_approve);
                    break;

                case PICKEDUP:
                    holder.tripStatus.setImageResource(R.drawable.status_pickedup);
                    break;

                case DROPPED:
                    holder.tripStatus.setImageResource(R.drawable.status_done);
                    break;

                case CANCELLED:
                    holder.tripStatus.setImageResource(R.drawable.status_cancel);
                    break;

                case ATLOCATION:
                    holder.tripStatus.setImageResource(R.drawable.status_at_location);
                    break;
            }
            // Same cutoff setup as in setTripAdapterValues.
            Date noDate = Calendar.getInstance(Locale.US).getTime();
            try
            {
                noDate = StaticDeclarations.mrmsDateTimeFormat.parse("000000 01011900");
            }
            catch (ParseException e)
            {
                StaticFunctions.showToast(context, "[Exception in Parsing Date [" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG);
            }

            // Pick nodes prefer the requested pickup time and fall back to the pickup time. Drop
            // nodes prefer the appointment time and fall back to the drop time. A will-call
            // request only replaces the time text with Will_Call, so the date set from the pickup
            // time above remains.
            if(holder.mItem.getNodeType().equalsIgnoreCase("pu"))
            {
                if (holder.mItem.isWillCallRequest()) {
                    holder.puTime.setText("Will_Call");
                } else {
                        if (holder.mItem.getRequestedPickTimeDate().compareTo(noDate) > 0) {
                            holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                            holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                        } else if (holder.mItem.getPUDateTime().compareTo(noDate) > 0) {
                            holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getPUDateTime()));
                            holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getPUDateTime()));
                        } else {
                            holder.puTime.setText("");
                            holder.puDate.setText("");
                        }
                }
            }
            else if(holder.mItem.getNodeType().equalsIgnoreCase("do"))
            {
                if (holder.mItem.isWillCallRequest()) {
                    holder.puTime.setText("Will_Call");
                } else {
                        if (holder.mItem.getAppointmentTimeDate().compareTo(noDate) > 0) {
                            holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getAppointmentTimeDate()));
                            holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getAppointmentTimeDate()));
                        }
                        else if(holder.mItem.getDODateTime().compareTo(noDate) > 0)
                        {
                            holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getDODateTime()));
                            holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getDODateTime()));
                        }else {
                            holder.puTime.setText("");
                            holder.puDate.setText("");
                        }
                }
            }
            else if(holder.mItem.getNodeType().equalsIgnoreCase("PU\nDO"))
            {
                // Combined nodes follow the plain path's rules, except that a will-call request
                // leaves the earlier date in place.
                if(holder.mItem.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()))
                {
                    if (holder.mItem.getDODateTime().compareTo(noDate) > 0)
                    {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getDODateTime()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getDODateTime()));
                    }
                    else
                    {
                        holder.puTime.setText("");
                        holder.puDate.setText("");
                    }
                }
                else if(holder.mItem.isWillCallRequest())
                {
                    holder.puTime.setText("Will_Call");
                }
                else
                {
                    if (holder.mItem.getRequestedPickTimeDate().compareTo(noDate) > 0) {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getRequestedPickTimeDate()));
                    } else if (holder.mItem.getPUDateTime().compareTo(noDate) > 0) {
                        holder.puTime.setText(StaticDeclarations.timeFormat.format(mValues.get(position).getPUDateTime()));
                        holder.puDate.setText(StaticDeclarations.dateFormat.format(mValues.get(position).getPUDateTime()));
                    } else {
                        holder.puTime.setText("");
                        holder.puDate.setText("");
                    }
                }
            }


            // The confirmation number finally decides the row's form: ";" hides the whole row, "-"
            // makes it a manifest header, and anything else is a trip inside a manifest.
            if(holder.mItem.getConfirmationNo().equalsIgnoreCase(";"))
            {
                holder.mView.setVisibility(View.GONE);
                holder.tripDistance.setVisibility(View.GONE);
                holder.PUPerson.setVisibility(View.GONE);
                holder.confirmationNumber.setVisibility(View.GONE);
                holder.puZone.setVisibility(View.GONE);
                holder.doZone.setVisibility(View.GONE);
                holder.tripStatus.setVisibility(View.GONE);
                holder.tripFare.setVisibility(View.GONE);
                holder.AMB.setVisibility(View.GONE);
                holder.paratransit.setVisibility(View.GONE);
                holder.paratransitCount.setVisibility(View.GONE);
                holder.AMBCount.setVisibility(View.GONE);
                holder.airport.setVisibility(View.GONE);
                holder.puTime.setVisibility(View.GONE);
                holder.puDate.setVisibility(View.GONE);
                holder.nodeType.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
            else if(holder.mItem.getConfirmationNo().equalsIgnoreCase("-"))
            {
                // The header puts the manifest number in the name field and, in the fare field,
                // the trip count looked up by MFST in TripListFragment.manifestTripCounter. That
                // counter needs an entry for every manifest shown, since a missing one makes
                // toString throw.
                holder.tripStatus.setVisibility(View.GONE);
                holder.PUPerson.setText(mValues.get(position).getMFST());
                holder.nodeType.setText("");
                Integer trip_count_in_manifest = TripListFragment.manifestTripCounter.get(mValues.get(position).getMFST());
                holder.tripFare.setText(trip_count_in_manifest.toString());
            }
            else
            {
                // Dropped trips use the actual total and others use the estimated cost, formatted
                // by formatCurrency. The field is then made invisible below.
                if(holder.mItem.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()))
                    holder.tripFare.setText(StaticFunctions.formatCurrency(Double.valueOf(holder.mItem.getActualTotal())));
                else
                    holder.tripFare.setText(StaticFunctions.formatCurrency(Double.valueOf(mValues.get(position).getEstimatedCost())));

                // Trips inside a manifest are indented from the left by the size12 dimension.
                // onBindViewHolder resets this margin on the row's next bind.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) context.getResources().getDimension(R.dimen.size12), 0, 0, 0);
                holder.trip_list_item.setLayoutParams(params);
                // A pick node shows the pickup address in the start field and the pickup zone in
                // the end field. A drop node shows the drop address and zone and switches the
                // label and name to light green. Other node types keep the yellow colors and the
                // texts set above.
                if(holder.mItem.getNodeType().equalsIgnoreCase("pu"))
                {
                    holder.nodeType.setText("Pick");
                    holder.puZone.setText(holder.mItem.getPULocation());
                    holder.doZone.setText(holder.mItem.getPZONE());
                }
                else if(holder.mItem.getNodeType().equalsIgnoreCase("do"))
                {
                    holder.nodeType.setText("Drop");
                    holder.nodeType.setTextColor(ContextCompat.getColor(context, R.color.light_green));
                    holder.PUPerson.setTextColor(ContextCompat.getColor(context,R.color.light_green));
                    holder.puZone.setText(holder.mItem.getDOLocation());
                    holder.doZone.setText(holder.mItem.getDZONE());
                }
                // INVISIBLE rather than GONE hides these fields while keeping the space they take
                // in the layout.
                holder.tripFare.setVisibility(View.INVISIBLE);
                holder.tripDistance.setVisibility(View.INVISIBLE);
                holder.PUPerson.setText(mValues.get(position).getPUPerson());
            }


        }
        catch (Exception e)
        {
            String EXCEPTION = "[Exception in TripListItemAdapter:setManifestTripAdapterValues]" +
                    " \n[" + e.getLocalizedMessage() + "]";
            exceptionListener.callBackExceptionListener(EXCEPTION, false);
            e.printStackTrace();
        }
    }
    /*----------------------------------------------------------------------------------------------------------------*/
    @Override
    public int getItemCount()
    {
        // Returns zero for a null list, which the constructor can store.
        return mValues!=null ? mValues.size():0;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The row root; each bind attaches a new click handler to it, replacing the previous one.
         */
        public final View mView;
        public final TextView PUPerson;
        public final TextView confirmationNumber;
        public final TextView puTime;
        public final TextView puDate;
        public final TextView puZone;
        public final TextView doZone;
        public final TextView tripFare;
        public final TextView tripDistance;
        public final ImageView tripStatus;
        public final ImageView AMB;
        public final TextView AMBCount;
        public final ImageView airport;
        public final ImageView paratransit;
        public final TextView paratransitCount;
        public final TextView nodeType;
        public final View dividerView;
        public final RelativeLayout trip_list_item;
        /**
         * Reassigned on each bind and read by the click handlers, so a click acts on the trip this
         * row currently shows.
         */
        public Trip mItem;


        /**
         * Views are looked up once here and reused for every trip this row later shows.
         */
        public ViewHolder(View view)
        {
            super(view);
            mView = view;
            PUPerson = (TextView)mView.findViewById(R.id.custName);
            confirmationNumber = (TextView)mView.findViewById(R.id.tripNum);
            puTime = (TextView)mView.findViewById(R.id.pu_time);
            puDate = (TextView)mView.findViewById(R.id.pu_date);
            puZone= (TextView)mView.findViewById(R.id.startVal);
            doZone= (TextView)mView.findViewById(R.id.endVal);
            tripFare = (TextView)mView.findViewById(R.id.fareVal);
            tripDistance = (TextView)mView.findViewById(R.id.distVal);
            tripStatus = (ImageView)mView.findViewById(R.id.TRIP_ITEM_STATUS_IV);

            AMB = (ImageView)mView.findViewById(R.id.TRIP_LIST_ITEM_AMB_IV);
            AMBCount = (TextView)mView.findViewById(R.id.TRIP_LIST_ITEM_AMB_TEXT);
            airport = (ImageView)mView.findViewById(R.id.TRIP_LIST_ITEM_AIRPORT_IV);
            paratransit = (ImageView)mView.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_IV);
            paratransitCount =(TextView) mView.findViewById(R.id.TRIP_LIST_ITEM_PARATRANSIT_TEXT);

            nodeType = (TextView)mView.findViewById(R.id.TRIP_ITEM_NODE_TYPE);
            dividerView = mView.findViewById(R.id.TRIP_LIST_ITEM_DIVIDER);
            trip_list_item = (RelativeLayout)mView.findViewById(R.id.trip_list_item);

            // The background is chosen only here, from the global secondary-app-mode flag, so a
            // row keeps the background picked when it was created.
            if(StaticDeclarations.isSecondaryAppMode)
                trip_list_item.setBackgroundColor(TripListItemAdapter.this.context.getResources().getColor(R.color.secondary_app_transparent_color));
            else
                trip_list_item.setBackgroundResource(R.drawable.list_item_background);
        }

        /**
         * Appends the confirmation text, which each bind sets even while that view is hidden.
         */
        @Override
        public String toString()
        {
            return super.toString() + " '" + confirmationNumber.getText() + "'";
        }

    }
    /*----------------------------------------------------------------------------------------------------------------*/
    public interface OnTripListItemClickListener
    {
        /**
         * Called with the trip when a row for an openable trip is clicked.
         */
        public void returnClickedTripFromTripList(Trip trip);
        /**
         * Called with the item's MFST value when a manifest header row is clicked.
         */
        public void returnManifestTripClick(String manifestNumber);
    }
    /*----------------------------------------------------------------------------------------------------------------*/
}
