/*
 * Shows a mixed, chat-style list of dispatcher, driver and broadcast messages, all held as plain
 * Objects in one list. getItemViewType sorts each entry by its runtime class, and
 * onCreateViewHolder inflates the matching row layout and holder. onBindViewHolder then casts the
 * holder back, using the same type code, before filling in the type, text and timestamp. The two
 * switches must stay in step with getItemViewType: every code it returns must lead to a holder
 * that the bind step can cast to. Entries of any other kind fall back to the driver row in both
 * switches.
 */
package ralleren.driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.classes.BroadcastMessage;
import ralleren.driver.classes.DispatcherMessage;
import ralleren.driver.classes.DriverMessage;
import ralleren.driver.common.StaticDeclarations;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * These values are the case labels of both switches below.
     */
    private final int DISPATCHER = 0, DRIVER = 1, BROADCAST = 2;

    /**
     * Kept by reference, so getItemCount and each bind read the caller's list directly.
     */
    private List<Object> items ;
    private Context context;

    public MessageAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType)
        {
            case DISPATCHER:
                View dispatcherRow = inflater.inflate(R.layout.message_dispatcher_row, parent, false);
                viewHolder = new ViewHolder_Dispatcher(dispatcherRow);
                break;
            case DRIVER:
                View driverRow = inflater.inflate(R.layout.message_driver_row, parent, false);
                viewHolder = new ViewHolder_Driver(driverRow);
                break;
            case BROADCAST:
                View broadcastRow = inflater.inflate(R.layout.message_dispatcher_broadcast_row, parent, false);
                viewHolder = new ViewHolder_Broadcast(broadcastRow);
                break;
            // getItemViewType returns -1 for entries of any other class, and those get a driver
            // row here.
            default:
                View view = inflater.inflate(R.layout.message_driver_row, parent, false);
                viewHolder = new ViewHolder_Driver(view);
                break;
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the view type recorded on the holder, which RecyclerView took from getItemViewType
        // for this position, so each cast below matches the holder created for that type.
        switch (holder.getItemViewType())
        {
            case DISPATCHER:
                configureViewHolder_Dispatcher((ViewHolder_Dispatcher) holder, position);
                break;
            case DRIVER:
                configureViewHolder_Driver((ViewHolder_Driver) holder, position);
                break;
            case BROADCAST:
                configureViewHolder_Broadcast((ViewHolder_Broadcast) holder, position);
                break;
            default:
                // Pairs with the default in onCreateViewHolder, which builds a ViewHolder_Driver,
                // so this cast holds for type -1.
                configureViewHolder_Driver((ViewHolder_Driver) holder, position);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins. A null entry fails every
        // instanceof test and gets -1.
        if(items.get(position) instanceof DispatcherMessage)
        {
            return DISPATCHER;
        }
        else if(items.get(position) instanceof DriverMessage)
        {
            return DRIVER;
        }
        else if(items.get(position) instanceof BroadcastMessage)
        {
            return BROADCAST;
        }
        else
        {
            return -1;
        }

    }


    private void configureViewHolder_Dispatcher(ViewHolder_Dispatcher holder, int position) {
        DispatcherMessage message_dispatcher = (DispatcherMessage) items.get(position);
        if (message_dispatcher != null) {
            holder.getMsgType_dispatcher().setText(message_dispatcher.type);
            holder.getMsgText_dispatcher().setText(message_dispatcher.message);
            // Shows the time first and the date second, separated by a space. Both come from the
            // same dateTime value through the formatters in StaticDeclarations.
            holder.getTime_dispatcher().setText(StaticDeclarations.timeFormat.format(message_dispatcher.dateTime)+" "+StaticDeclarations.dateFormat.format(message_dispatcher.dateTime));
        }
    }

    /**
     * Works like the dispatcher binding but reads a BroadcastMessage. Its holder uses the same
     * view ids as the dispatcher row.
     */
    private void configureViewHolder_Broadcast(ViewHolder_Broadcast holder, int position) {
        BroadcastMessage message_dispatcher = (BroadcastMessage) items.get(position);
        if (message_dispatcher != null) {
            holder.getMsgType_dispatcher().setText(message_dispatcher.type);
            holder.getMsgText_dispatcher().setText(message_dispatcher.message);
            holder.getTime_dispatcher().setText(StaticDeclarations.timeFormat.format(message_dispatcher.dateTime)+" "+StaticDeclarations.dateFormat.format(message_dispatcher.dateTime));
        }
    }

    private void configureViewHolder_Driver(ViewHolder_Driver holder, int position) {
        DriverMessage message_driver = (DriverMessage) items.get(position);
        // A null entry gets -1 and is routed here by the default branch. It passes the cast, and
        // this check skips every text update for it.
        if (message_driver != null) {
            holder.getMsgType_driver().setText(message_driver.type);
            holder.getMsgText_driver().setText(message_driver.message);
            holder.getTime_driver().setText(StaticDeclarations.timeFormat.format(message_driver.dateTime)+" "+StaticDeclarations.dateFormat.format(message_driver.dateTime));
        }
    }

    /**
     * Holder for dispatcher rows. It looks up the type, message and dateTime views once, so
     * binding never searches the layout again.
     */
    public static class ViewHolder_Dispatcher extends RecyclerView.ViewHolder{

        public TextView msgType_dispatcher, msgText_dispatcher, time_dispatcher;
        public RelativeLayout message_row;



        public ViewHolder_Dispatcher(View v) {
            super(v);
            msgType_dispatcher = (TextView) v.findViewById(R.id.type);
            msgText_dispatcher  = (TextView)v.findViewById(R.id.message);
            time_dispatcher  = (TextView)v.findViewById(R.id.dateTime);
            message_row = v.findViewById(R.id.message_row);
        }

        public TextView getMsgType_dispatcher() {
            return msgType_dispatcher;
        }

        public TextView getMsgText_dispatcher() {
            return msgText_dispatcher;
        }

        public TextView getTime_dispatcher() {
            return time_dispatcher;
        }
    }

    /**
     * Mirrors ViewHolder_Dispatcher over the broadcast layout, which uses the same view ids.
     */
    public static class ViewHolder_Broadcast extends RecyclerView.ViewHolder{

        public TextView msgType_dispatcher, msgText_dispatcher, time_dispatcher;
        public RelativeLayout message_row;



        public ViewHolder_Broadcast(View v) {
            super(v);
            msgType_dispatcher = (TextView) v.findViewById(R.id.type);
            msgText_dispatcher  = (TextView)v.findViewById(R.id.message);
            time_dispatcher  = (TextView)v.findViewById(R.id.dateTime);
            message_row = v.findViewById(R.id.message_row);
        }

        public TextView getMsgType_dispatcher() {
            return msgType_dispatcher;
        }

        public TextView getMsgText_dispatcher() {
            return msgText_dispatcher;
        }

        public TextView getTime_dispatcher() {
            return time_dispatcher;
        }
    }

    /**
     * Driver rows use their own ids ending in 1, so this holder fits only the driver layout. It
     * also serves as the fallback holder for unrecognized entries.
     */
    public static class ViewHolder_Driver extends RecyclerView.ViewHolder{

        public TextView msgType_driver, msgText_driver, time_driver;



        public ViewHolder_Driver(View v) {
            super(v);
            msgType_driver = (TextView) v.findViewById(R.id.type1);
            msgText_driver  = (TextView)v.findViewById(R.id.message1);
            time_driver  = (TextView)v.findViewById(R.id.dateTime1);
        }

        public TextView getMsgType_driver() {
            return msgType_driver;
        }

        public TextView getMsgText_driver() {
            return msgText_driver;
        }

        public TextView getTime_driver() {
            return time_driver;
        }
    }
}
