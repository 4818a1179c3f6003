/*
 * Turns typed text into full-address suggestions for an auto-complete field. The domain list is
 * read once from resources in the constructor. Each filter pass runs suggest on the text so far,
 * and publishResults swaps the adapter's contents for the new list.
 */
package com.squareup.widgets;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests whole email addresses while one is typed: once the text has an "@", the address is
 * completed with each known mail domain that starts with what follows the "@".
 */
public class EmailAutoCompleteFilterAdapter extends ArrayAdapter<String> {
  private final String[] domains;
  private final Filter filter = new Filter() {
    @Override protected FilterResults performFiltering(CharSequence constraint) {
      // A null constraint becomes empty text, which has no "@" and so yields no suggestions.
      List<String> suggestions = suggest(constraint == null ? "" : constraint.toString());
      FilterResults results = new FilterResults();
      results.values = suggestions;
      results.count = suggestions.size();
      return results;
    }

    @SuppressWarnings("unchecked")
    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
      // Notifications are held off so that clear and addAll don't each refresh the list; one
      // notifyDataSetChanged follows.
      setNotifyOnChange(false);
      clear();
      addAll((List<String>) results.values);
      notifyDataSetChanged();
    }
  };

  public EmailAutoCompleteFilterAdapter(Context context, Res res) {
    super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
    this.domains = res.getStringArray(R.array.email_autocomplete_domains);
  }

  @Override public Filter getFilter() {
    return filter;
  }

  private List<String> suggest(String typed) {
    List<String> suggestions = new ArrayList<>();
    int at = typed.indexOf('@');
    // Nothing before the "@", or a second "@", gives no suggestions.
    if (at <= 0 || typed.indexOf('@', at + 1) >= 0) return suggestions;
    String local = typed.substring(0, at + 1);
    String domainStart = typed.substring(at + 1).toLowerCase(Locale.US);
    for (String domain : domains) {
      if (domain.startsWith(domainStart) && !domain.equals(domainStart)) {
        suggestions.add(local + domain);
      }
    }
    return suggestions;
  }
}
