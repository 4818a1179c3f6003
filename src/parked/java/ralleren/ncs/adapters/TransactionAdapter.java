/*
 * Feeds a list view with account transaction rows, one inflated transactionrow layout per entry.
 * The adapter keeps the same list it hands to ArrayAdapter, so count, item lookup and row binding
 * all read that one list. getView splits each entry's timestamp into separate date and time cells
 * and labels the amounts in SAR.
 */
package ralleren.ncs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ralleren.ncs.TaxiPlexer;
import ralleren.ncs.TransactionRow;
import ralleren.regencycab.R;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<TransactionRow> 
{
	Context context = null;
	/**
	 * Same list object given to the superclass, so a change made through either is seen by both.
	 */
	private final ArrayList<TransactionRow> transactions;
	
	public TransactionAdapter(Context context, int textViewResourceId, ArrayList<TransactionRow> objects) 
    {
        super(context, textViewResourceId, objects);
        transactions = objects;
        this.context = context;
    }

    @Override
    public int getCount() 
    {
    	return transactions.size();
    }

    @Override
    public TransactionRow getItem(int tripNumber) 
    {
    	// Indexes the list directly, so a position outside 0..size-1 throws.
    	return transactions.get(tripNumber);
    }
    
    @Override
    public long getItemId(int position)
    {
    	// Row ids are just positions.
    	return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {   
    	View row = convertView;
    	
        // A recycled row is reused as it is; every text field below is overwritten, so no stale
        // values carry over.
        if (row == null)
        {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.transactionrow, parent, false);
        }
       
        if (transactions.size() > 0)
        {
              TextView ref = (TextView)row.findViewById(R.id.ref);
              TextView date = (TextView)row.findViewById(R.id.date);
              TextView time = (TextView)row.findViewById(R.id.time);
              TextView debit = (TextView)row.findViewById(R.id.debit);
              TextView credit = (TextView)row.findViewById(R.id.credit);
              TextView balance = (TextView)row.findViewById(R.id.balance);
              
              // Text size comes from a shared static on TaxiPlexer, so each row takes whatever
              // size that holds when the row is bound.
              ref.setTextSize(TaxiPlexer.miscFont);
              date.setTextSize(TaxiPlexer.miscFont);
              debit.setTextSize(TaxiPlexer.miscFont);
              credit.setTextSize(TaxiPlexer.miscFont);
              balance.setTextSize(TaxiPlexer.miscFont);
              time.setTextSize(TaxiPlexer.miscFont);
              
              // Expects a "T" between date and time: text before it becomes the date, and text
              // after it becomes the time, cut at "." when fractional seconds are present. For
              // "<date>T12:30:45.120" the time cell shows "12:30:45"; without a "." the whole tail
              // is kept.
              String dtTransDate = transactions.get(position).dtTransDate;
              String datePortion = dtTransDate.substring(0, dtTransDate.indexOf("T"));
              String timePortion = "";
              if (dtTransDate.contains(".")){
            	  timePortion =  dtTransDate.substring(dtTransDate.indexOf("T") + 1, dtTransDate.indexOf("."));
              }
              else
              {
            	  timePortion =  dtTransDate.substring(dtTransDate.indexOf("T") + 1, dtTransDate.length());              
              }
              ref.setText("Ref: "  + transactions.get(position).vReference);
              date.setText(datePortion);
              time.setText(timePortion);
              // Amounts are appended in their default string form, with no rounding.
              debit.setText("-: SAR" + transactions.get(position).dDebit);
              credit.setText("+: SAR" + transactions.get(position).dCredit);
              balance.setText("Bal: SAR" + transactions.get(position).dBalance);
        }
        return row;
    }
}
