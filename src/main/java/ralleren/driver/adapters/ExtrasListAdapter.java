/*
 * Builds one row per extras entry, with a name, a currency symbol, a price field and a checkbox,
 * and writes the user's edits straight back into the ExtrasItem objects held in the list. Each
 * checkbox starts checked or unchecked from a fee field of the current Trip, chosen by matching a
 * substring of the item name. Only rows whose name contains "Toll" get an editable price. Their
 * TextWatcher reformats the input through MainActivity and parses it into the item's price.
 */
package ralleren.driver.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.ExtrasItem;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.models.Trip;

import java.util.ArrayList;

public class ExtrasListAdapter extends ArrayAdapter<ExtrasItem>
{
    /**
     * The same list is handed to the ArrayAdapter superclass, and getCount and getView both read
     * from it, so rows and items line up by index.
     */
    private ArrayList<ExtrasItem> data;
    private Context caller_context;
    private Trip _currentTrip;

    public ExtrasListAdapter(Context _context, Trip currentTrip, ArrayList<ExtrasItem> values)
    {
        super(_context, R.layout.extras_check_item, values);
        caller_context = _context;
        if(data != null)
        {
            data.clear();
        }
        data = values;
        _currentTrip = currentTrip;
    }

    @Override
    public int getCount()
    {
        return this.data.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) caller_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.extras_check_item, null);

        final TextView name = (TextView) rowView.findViewById(R.id.tv_name);
        final EditText price = (EditText) rowView.findViewById(R.id.tv_price);
        // The listeners below capture this item, so later clicks and edits on this row change the
        // list's own item in place.
        final ExtrasItem extrasItem = data.get(position);
        TextView CUR_SYMBOL = (TextView)rowView.findViewById(R.id.tv_currency_symbol);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
        // Unchecking a row whose price differs from old_price marks the item isAdded; checking the
        // box changes only isChecked.
        checkBox.setOnClickListener(v -> {
            extrasItem.isChecked = checkBox.isChecked();
            if(!extrasItem.isChecked && extrasItem._price != extrasItem.old_price)
            { // checkBox is unchecked
                extrasItem.isAdded = true;
            }
        });
        price.setOnClickListener(v -> price.selectAll());
        TextWatcher textwatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    // An emptied field is ignored, so clearing the box leaves the last parsed
                    // price in place.
                    if ( s.length() > 0 )
                    {
                        String Str = s.toString();
                        String formattedString = ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).getFormattedValue(Str);
                        // Replacing the text fires afterTextChanged again. On that second pass the
                        // text already equals the formatted value, so this comparison stops the
                        // recursion.
                        if (!s.toString().equals(formattedString))
                        {
                            s.replace(0, s.length(), formattedString);
                            price.setSelection(formattedString.length());
                        }
                        // Text that does not parse as a float throws here and is only printed,
                        // which leaves _price unchanged.
                        extrasItem._price = Float.parseFloat(formattedString);
                        if(extrasItem._price != extrasItem.old_price)
                        {
                            extrasItem.isAdded = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        price.removeTextChangedListener(textwatcher);
        name.setText(extrasItem._name);
        CUR_SYMBOL.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfCurrency());
        CUR_SYMBOL.setTextColor(Color.WHITE);
        // The match is by substring, so any name containing "Toll" gets the editable price field
        // that accepts only digits and a dot.
        if(extrasItem._name.contains("Toll"))
        {
            price.setEnabled(true);
            price.setBackgroundResource(R.drawable.new_edittext);
            price.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            price.setTextColor(Color.BLACK);
            price.addTextChangedListener(textwatcher);
            checkBox.setChecked(_currentTrip.tollAmount > 0);
        }
        else
        {
            price.setEnabled(false);
            price.setBackground(null);
            price.setTextColor(Color.WHITE);
            // A name that matches none of these checks leaves the checkbox in whatever state the
            // inflated layout gives it.
            if(extrasItem._name.contains("Airport"))
            {
                checkBox.setChecked(_currentTrip.airportFee > 0);
            }else if(extrasItem._name.contains("Dispatch"))
            {
                checkBox.setChecked(_currentTrip.dispatchFee > 0);
            }else if(extrasItem._name.contains("Snow"))
            {
                checkBox.setChecked(_currentTrip.snowEmergency > 0);
            }
        }

        // The price is shown with two decimals, so 3.5 shows as "3.50". On a Toll row the watcher
        // is already attached, so this first text also runs through afterTextChanged and writes
        // the formatted value back into _price.
        price.setText(String.format("%.2f",extrasItem._price));
        return rowView;
    }
}
