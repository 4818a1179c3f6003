/*
 * Binds a list of Zone entries to rows that show the zone name, a fare/vehicle line and two
 * buttons: one books into the zone, the other books onto the zone's stand. Row state is read from
 * static fields of ZoneFragment (the auto-booking flag, the booked zone and the selected row
 * indices) and from StaticDeclarations.handShakeResponse. The click handlers write the
 * auto-booking flag back. A zone click goes straight to StaticFunctions.zoneBookIn when the
 * handshake allows it. A stand click goes through standClickEvent, which checks the stored GPS
 * position against the stand's coordinates and the allowed distance, then books, asks, warns or
 * refuses.
 */
package ralleren.driver.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.fragments.ZoneFragment;
import ralleren.driver.models.Zone;
import ralleren.driver.services.MiniAVLService;

import java.util.ArrayList;
import java.util.Locale;

public class ZoneListItemAdapter extends RecyclerView.Adapter<ZoneListItemAdapter.ViewHolder>
{
    /**
     * Used for resources, toasts, preferences and booking calls, and as the host of the
     * AlertDialogs that stand clicks show, so it has to be a context that can display a dialog.
     */
    private Context context;
    /**
     * Held by reference from the caller; every bind and click reads it afresh, so the caller's
     * changes appear once the adapter is notified.
     */
    private ArrayList<Zone> zoneList;

    public ZoneListItemAdapter(Context context, ArrayList<Zone> zoneList)
    {
        this.context = context;
        this.zoneList = zoneList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_zone, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // Any exception thrown while binding is caught and shown as a short toast, so one bad row
        // does not crash the list.
        try
        {
            if (zoneList.size() > 0)
            {
                // Fare and vehicle are joined by string concatenation with a slash, so a fare of
                // 12 and a vehicle value of 4 read "12/4".
                holder.tvZoneValue.setText(zoneList.get(position).getZoneName());
                holder.tvVehicleFareVal.setText(zoneList.get(position).getZoneFare() + "/" + zoneList.get(position).getZoneVehicle());
                // The background is set on every bind because rows are recycled and may carry
                // another row's state.
                holder.llZoneListItem.setBackgroundColor(context.getResources().getColor(R.color.black_alpha));
                // Coordinates of exactly 0,0 mark a zone with no stand location, so the stand
                // button is greyed and disabled. Any other pair enables it again, which a recycled
                // row needs.
                if (zoneList.get(position).getZoneLatitude() == 0 && zoneList.get(position).getZoneLongitude() == 0) {
                    holder.btnStand.setTextColor(context.getResources().getColor(R.color.greish_black));
                    holder.btnStand.setEnabled(false);
                } else {
                    holder.btnStand.setEnabled(true);
                    holder.btnStand.setTextColor(context.getResources().getColor(R.color.white));
                }

                // In auto-booking mode both buttons start with the grey background; the
                // booked-zone block below can still turn one of them green.
                if (ZoneFragment.isAutoZoneBooking) {
                    holder.btnStand.setBackgroundResource(R.drawable.primary_button_grey);
                    holder.btnZone.setBackgroundResource(R.drawable.primary_button_grey);
                }

                // Once a zone is booked, the row whose index equals selectedBookedZone gets a
                // green zone button, and the row at selectedBookedStand gets a green stand button;
                // every other row is grey. The highlight follows the list position, not the zone
                // itself.
                if (ZoneFragment.DRZBookedZone != null) {
                    if (position == ZoneFragment.selectedBookedZone) {

                        holder.btnZone.setBackgroundResource(R.drawable.primary_button_green);
                        ZoneFragment.selectedBookedZone = position;
                    } else {
                        holder.btnZone.setBackgroundResource(R.drawable.primary_button_grey);
                    }

                    if (position == ZoneFragment.selectedBookedStand) {
                        holder.btnStand.setBackgroundResource(R.drawable.primary_button_green);
                        ZoneFragment.selectedBookedStand = position;
                    } else {
                        holder.btnStand.setBackgroundResource(R.drawable.primary_button_grey);
                    }
                }
            }

            // These listeners run later, on click, outside the try above, so its catch does not
            // cover them. The stand button acts only when this row's name matches
            // ZoneFragment.AvlZone, ignoring case; otherwise a toast says manual stand booking is
            // restricted. After standClickEvent returns, auto-booking is switched off.
            holder.btnStand.setOnClickListener((View view) ->
            {
                    if (zoneList.get(position).getZoneName().equalsIgnoreCase(ZoneFragment.AvlZone)) {
                        standClickEvent(zoneList.get(position));
                        ZoneFragment.isAutoZoneBooking = false;
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.ManualStandBookinRestricted), Toast.LENGTH_LONG).show();
                    }
            });

            // The zone button books directly, with no distance check, when the handshake's
            // bAllowBookinDRZ flag is true. The auto-booking flag is cleared before the request is
            // sent.
            holder.btnZone.setOnClickListener((View view) ->
            {
                    if (StaticDeclarations.handShakeResponse.getbAllowBookinDRZ())
                    {
                        ZoneFragment.isAutoZoneBooking = false;
                        StaticFunctions.zoneBookIn(context, ZoneFragment.messenger, "Zone", zoneList.get(position).getZoneName(), "0");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.ManualZoneRestricted), Toast.LENGTH_LONG).show();
                    }
            });

        } catch (Exception e) {
            Toast.makeText(context, "[Exception in TripListItemAdapter:onBindViewHolder]\n[" + e.getLocalizedMessage() + "]", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        // Returns the list size; an empty list yields zero rows.
        if (zoneList.size() > 0)
            return zoneList.size();
        else
            return 0;

    }

    /**
     * Looks up the row's views once so that later binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvZoneValue;
        private TextView tvVehicleFareVal;
        private Button btnZone;
        private Button btnStand;
        private RelativeLayout llZoneListItem;

        public ViewHolder(View view)
        {
            super(view);

            tvVehicleFareVal = view.findViewById(R.id.tv_fare_vehicle);
            tvZoneValue = view.findViewById(R.id.tv_zone_number);
            btnZone = view.findViewById(R.id.btn_zone);
            btnStand = view.findViewById(R.id.btn_stand);
            llZoneListItem = view.findViewById(R.id.rl_zone_list_item);
            //To show and hide the stands based on the driver settings
            try{
            // Stand visibility is fixed when the holder is created, from the ShowStandsOnSD
            // setting. If reading the setting throws, the button keeps the visibility given in the
            // layout.
            if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowStandsOnSD()){
                btnStand.setVisibility(View.VISIBLE);
            }
            else {
                btnStand.setVisibility(View.GONE);
            }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Decides how a stand click ends, using the last GPS position stored in preferences. A
     * latitude or longitude of 0, which is also the default when nothing is stored, leads to a
     * failure dialog. Otherwise the distance to the stand is compared with the handshake's
     * allowable distance. Within it, the stand is booked. Beyond it, the outcome depends on the
     * fifth character of two settings strings and on whether GPS is enabled.
     */
    private void standClickEvent(Zone list)
    {
        if (AppSharedPreferences.getDouble(context, "GPSLAT", 0.0) != 0)
        {
            if (AppSharedPreferences.getDouble(context, "GPSLONG", 0.0) != 0)
            {
                // This is the distance from the stored position to the stand. The allowance it is
                // compared with is parsed from a string by Double.valueOf on every use, so a
                // non-numeric value throws NumberFormatException.
                double distance = StaticFunctions.calculateDistance(AppSharedPreferences.getDouble(context, "GPSLAT", 0.0),
                        AppSharedPreferences.getDouble(context, "GPSLONG", 0.0),
                        list.getZoneLatitude(),
                        list.getZoneLongitude(),
                        AppSharedPreferences.getString(context, "GPSACCURACY", "0.0"));

                // The comparison is strict, so a distance exactly equal to the allowance falls to
                // the away branches.
                if (distance < Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()))
                {
                    StaticFunctions.zoneBookIn(context, ZoneFragment.messenger, "Stand", list.getZoneName(), "0");
                }
                else if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway().charAt(4) == '1' && MiniAVLService.isGPSEnabled())
                {
                    // Reached when the stand is too far, the fifth character of
                    // NotAllowActionIfAway is '1' and GPS is enabled; the booking is refused. The
                    // fifth character of MessageTypeIfActionNotAllowed chooses a dialog ('1') or a
                    // toast, and in neither case is a booking sent. charAt(4) throws on strings
                    // shorter than five characters.
                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().charAt(4) == '1')
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getResources().getString(R.string.StandBookinFailed));
                        // When the unit setting is "mile" (ignoring case), distance and allowance
                        // are divided by 1609; otherwise they are divided by 1000. Both are shown
                        // to two decimals with Locale.US, so the decimal mark is always a dot; for
                        // example, a distance of 2500 with the non-mile unit shows 2.50.
                        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("mile"))
                        {
                            builder.setMessage(String.format(context.getResources().getString(R.string.MilesAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1609), String.format(Locale.US, "%.2f", (Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()) / 1609))));
                        }
                        else
                        {
                            builder.setMessage(String.format(context.getResources().getString(R.string.KmAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1000), String.format(Locale.US, "%.2f", (Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()) / 1000))));
                        }
                        // OK only closes the dialog; no booking follows.
                        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        // Toast form of the same refusal text, with the same unit choice.
                        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("mile"))
                        {
                            Toast.makeText(context, String.format(context.getResources().getString(R.string.MilesAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1609), String.format(Locale.US, "%.2f", ((Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance())) / 1609))), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            Toast.makeText(context, String.format(context.getResources().getString(R.string.KmAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1000), String.format(Locale.US, "%.2f", (Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()) / 1000))), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    // Reached when the stand is too far but the refusal rule is off or GPS is
                    // disabled. With the dialog setting, the driver is asked to confirm: Yes books
                    // the stand and No just closes. With the toast setting, the distance message
                    // is shown and the stand is booked at once.
                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().charAt(4) == '1')
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(context.getResources().getString(R.string.StandBookinConfirmation));

                        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("mile"))
                        {
                            // The confirmation text carries only the current distance, not the
                            // allowance.
                            builder.setMessage(String.format(context.getResources().getString(R.string.MilesAwayFromStand), String.format(Locale.US, "%.2f", distance / 1609)));

                        }
                        else
                        {
                            builder.setMessage(String.format(context.getResources().getString(R.string.KmAwayFromStand), String.format(Locale.US, "%.2f", distance / 1000)));
                        }

                        builder.setPositiveButton(context.getResources().getString(R.string.yes), (dialog, which) -> StaticFunctions.zoneBookIn(context, ZoneFragment.messenger, "Stand", list.getZoneName(), "0"))
                                .setNegativeButton(context.getResources().getString(R.string.no), null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                    {
                        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("mile"))
                        {
                            Toast.makeText(context, String.format(context.getResources().getString(R.string.MilesAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1609), String.format(Locale.US, "%.2f", (Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()) / 1609))), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(context, String.format(context.getResources().getString(R.string.KmAwayCanNotPerform), String.format(Locale.US, "%.2f", distance / 1000), String.format(Locale.US, "%.2f", (Double.valueOf(StaticDeclarations.handShakeResponse.getAllowableStandDistance()) / 1000))), Toast.LENGTH_SHORT).show();
                        }
                        // The booking is sent right after the toast, without waiting for the
                        // driver.
                        StaticFunctions.zoneBookIn(context, ZoneFragment.messenger, "Stand", list.getZoneName(), "0");
                    }
                }
            }
            else
            {
                // Longitude is missing, so the same failure dialog is shown as for a missing
                // latitude.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(context.getResources().getString(R.string.StandBookinFailed))
                        .setMessage(context.getResources().getString(R.string.UnknownGPSLocation))
                        .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();

            }
        }
        else
        {
            // Latitude is missing, so no distance can be computed and the stand booking is
            // reported as failed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(context.getResources().getString(R.string.StandBookinFailed))
                    .setMessage(context.getResources().getString(R.string.UnknownGPSLocation))
                    .setPositiveButton(context.getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
