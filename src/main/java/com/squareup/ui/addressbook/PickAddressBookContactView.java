/*
 * Shows the contact picker: a sticky-header list backed by a CursorAdapter over the loader's
 * MatrixCursor, a search field and an empty-state view. On attach it binds its child views and
 * wires search edits to the adapter's filter and row clicks to the presenter. It then calls
 * takeView so the presenter can start loading, and contactsLoaded installs an adapter once results
 * arrive. On detach it closes the adapter's current cursor and drops the view.
 * InvoiceContactsAdapter draws rows and headers, with alphabetical sections for the US and Canada
 * and a single count-labelled section for every other country.
 */
package com.squareup.ui.addressbook;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.squareup.CountryCode;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;
import com.squareup.stickylistheaders.StickyListHeadersAdapter;
import com.squareup.stickylistheaders.StickyListHeadersListView;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.EmptyView;
import com.squareup.ui.XableEditText;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class PickAddressBookContactView extends LinearLayout implements HandlesBack {

  @Inject PickAddressBookContactScreen.Presenter presenter;

  private ActionBarView actionBar;
  private EmptyView emptyView;
  private StickyListHeadersListView contactsList;
  private ViewGroup header;
  private XableEditText searchEditText;

  public PickAddressBookContactView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection has to happen here, before onAttachedToWindow uses the presenter.
    Components.component(context, PickAddressBookContactScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Must run first, because every listener below uses the fields it sets.
    bindViews();

    // Each edit reruns the adapter's filter, which calls the FilterQueryProvider set in
    // contactsLoaded and swaps the new cursor in through changeCursor; edits made before an
    // adapter exists are ignored.
    searchEditText.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        final CursorAdapter contactsAdapter =
            (CursorAdapter) contactsList.getAdapter();
        if (contactsAdapter != null) {
          contactsAdapter.getFilter().filter(s.toString());
        }
      }
    });

    // Reads the clicked row's fields from the adapter by position and hands them to the presenter,
    // which closes the screen with them.
    contactsList.setOnItemClickListener((parent, child, position, id) -> {
      InvoiceContactsAdapter pickerAdapter = (InvoiceContactsAdapter) contactsList.getAdapter();
      String name = pickerAdapter.getName(position);
      String email = pickerAdapter.getEmail(position);
      String phoneNumber = pickerAdapter.getPhoneNumber(position);
      Uri photoUri = pickerAdapter.getPhoto(position);
      presenter.invoiceContactClicked(name, email, phoneNumber, photoUri);
    });

    emptyView.setGravity(Gravity.CENTER);
    emptyView.setGlyph(GlyphTypeface.Glyph.USER_LARGE);
    emptyView.setTitle(R.string.invoice_no_contacts_title);
    emptyView.setMessage(R.string.invoice_no_contacts_message);

    // Once the header has been measured, the empty view gets bottom padding equal to the header's
    // height.
    Views.waitForMeasure(header, (measured, width, height) -> {
      emptyView.setPadding(0, 0, 0, measured.getHeight());
    });

    // Comes last, because the presenter's load callback relies on the views and listeners set
    // above.
    presenter.takeView(this);
  }

  /**
   * Closes the cursor before dropView; a load that finishes later finds no view and closes its own
   * cursor.
   */
  @Override protected void onDetachedFromWindow() {
    closeCursor();
    contactsList.setOnItemClickListener(null);
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * Returns false so that, after the keyboard is hidden, the back press still goes on to the next
   * handler.
   */
  @Override public boolean onBackPressed() {
    Views.hideSoftKeyboard(this);
    return false;
  }

  MarinActionBar getActionBar() {
    return actionBar.getPresenter();
  }

  /**
   * Builds a new adapter for each delivered cursor and sets the filter provider only when the
   * cursor is not null. If this first result has rows, the empty view is restyled as a plain
   * message saying the search found nothing, because after this point only filtering can empty the
   * list.
   */
  void contactsLoaded(MatrixCursor xcursor, CountryCode countryCode) {
    Context context = getContext();
    InvoiceContactsAdapter pickerAdapter = new InvoiceContactsAdapter(context, xcursor, countryCode);
    if (xcursor != null) {
      pickerAdapter.setFilterQueryProvider(s -> presenter.runSearchQuery(context, String.valueOf(s)));
    }

    if (xcursor != null && xcursor.getCount() > 0) {
      Resources resources = context.getResources();
      int verticalPadding = resources.getDimensionPixelSize(R.dimen.marin_gap_medium);

      emptyView.setGlyphVisibility(GONE);
      emptyView.setTitleVisibility(GONE);
      emptyView.setGravity(Gravity.TOP);
      emptyView.setMessagePadding(0, verticalPadding, 0, 0);
      emptyView.setMessage(R.string.invoice_no_search_results_message);
    }

    // The list shows emptyView whenever the adapter has no rows.
    contactsList.setEmptyView(emptyView);

    contactsList.setAdapter(pickerAdapter);
  }

  void updateSearchButton(boolean enabled) {
    searchEditText.getEditText().setEnabled(enabled);
  }

  CharSequence getSearchText() {
    return searchEditText.getText();
  }

  /**
   * Closes whichever cursor the adapter holds now, which after filtering is the latest search
   * result rather than the first load.
   */
  private void closeCursor() {
    CursorAdapter contactsAdapter =
        (CursorAdapter) contactsList.getAdapter();
    if (contactsAdapter != null) {
      Cursor cursor = contactsAdapter.getCursor();
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    contactsList = Views.findById(this, R.id.contacts_list);
    emptyView = Views.findById(this, R.id.contacts_empty_view);
    header = Views.findById(this, R.id.contacts_header);
    searchEditText = Views.findById(this, R.id.contacts_search);
  }

  /**
   * Binds combined contact rows and supplies the list's section index and sticky headers. With an
   * AlphabetIndexer, header ids are section numbers, so rows sharing a first letter share one
   * header. Without one, every row has header id 0 and sits under one header labelled with the row
   * count.
   */
  static class InvoiceContactsAdapter extends CursorAdapter implements SectionIndexer,
      StickyListHeadersAdapter {

    // The first letter is blank because we've added an 'extra' section, to account for
    // empty/null strings, or headers that start with a non-alphabetical character.
    private static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * The one header id used when there is no alphabetical indexing.
     */
    private static final long DEFAULT_HEADER_ID = 0;

    private final LayoutInflater inflater;
    private final AlphabetIndexer alphabetIndexer;
    private final int displayNameIndex;
    private final int photoUriIndex;
    private final int emailIndex;
    private final int phoneIndex;
    private final Context context;

    /**
     * Recomputed in changeCursor when there is no indexer, so the count follows the current
     * cursor.
     */
    private String defaultHeaderText;

    InvoiceContactsAdapter(Context context, MatrixCursor matrixCursor, CountryCode countryCode) {
      // false turns off auto-requery.
      super(context, matrixCursor, false);

      // A null cursor leaves every index at -1. In the combined cursor _ID is column 0 and the
      // other four columns are 1 to 4, which is why the getters below treat only positive indices
      // as present.
      if (matrixCursor != null) {
        // Cache the cursor column indices
        displayNameIndex = matrixCursor.getColumnIndex(
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
        photoUriIndex = matrixCursor.getColumnIndex(
            ContactsContract.CommonDataKinds.Email.PHOTO_URI);

        emailIndex = matrixCursor.getColumnIndex(
            ContactsContract.CommonDataKinds.Email.ADDRESS);
        phoneIndex = matrixCursor.getColumnIndex(
            ContactsContract.Data.DATA2);
      } else {
        displayNameIndex = -1;
        photoUriIndex = -1;
        emailIndex = -1;
        phoneIndex = -1;
      }

      this.context = context;
      inflater = LayoutInflater.from(context);

      // Only the US and Canada use alphabetical sections.
      if (countryCode == CountryCode.US || countryCode == CountryCode.CA) {
        // Sections come from the display name column, and AlphabetIndexer needs the cursor sorted
        // by that column; loadSync returns it sorted that way.
        alphabetIndexer = new AlphabetIndexer(matrixCursor, displayNameIndex, ALPHABET);
      } else {
        alphabetIndexer = null;
        // Calls getCount, so it must run after super has taken the cursor.
        defaultHeaderText = getDefaultHeaderText();
      }
    }

    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
      return inflater.inflate(R.layout.pick_invoice_contact_row, parent, false);
    }

    /**
     * Each field is hidden and cleared when it is missing, so a recycled row does not keep text
     * from an earlier contact.
     */
    @Override public void bindView(View view, Context context, Cursor cursor) {
      LinearLayout contactContainer = Views.findById(view, R.id.contact_container);

      TextView contactName = Views.findById(view, R.id.contact_name);
      String displayName = cursor.getString(displayNameIndex);

      if (displayName == null || displayName.isEmpty()) {
        contactContainer.setVisibility(View.GONE);
        contactName.setText(null);
      } else {
        contactName.setText(displayName);
        contactName.setVisibility(View.VISIBLE);
        contactContainer.setVisibility(View.VISIBLE);
      }

      TextView email = Views.findById(view, R.id.contact_email);
      String address = cursor.getString(emailIndex);

      if (address == null || address.isEmpty()) {
        email.setVisibility(View.GONE);
        email.setText(null);
      } else {
        email.setText(address);
        email.setVisibility(View.VISIBLE);
      }

      TextView phone = Views.findById(view, R.id.contact_phone);
      String cell = cursor.getString(phoneIndex);

      if (cell == null || cell.isEmpty()) {
        phone.setVisibility(View.GONE);
        phone.setText(null);
      } else {
        phone.setText(cell);
        phone.setVisibility(View.VISIBLE);
      }
    }

    @Override public Object[] getSections() {
      return (alphabetIndexer != null) ? alphabetIndexer.getSections() : new Object[] {

          // Return a dummy array with a length of 1, to account for the the default section,
          // which is used to handle all sections when alphabetical indexing isn't used.
          "DefaultSection"
      };
    }

    /**
     * Without an indexer there is one section, and it starts at position 0.
     */
    @Override public int getPositionForSection(int section) {
      return (alphabetIndexer != null) ? alphabetIndexer.getPositionForSection(section) : 0;
    }

    /**
     * Positions at or past getCount map to section 0 and are never passed to the indexer.
     */
    @Override public int getSectionForPosition(int position) {
      return (alphabetIndexer != null) ? (position >= getCount() ? 0
          : alphabetIndexer.getSectionForPosition(position)) : 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderViewHolder holder;

      if (convertView == null) {
        holder = new HeaderViewHolder();
        convertView = inflater.inflate(R.layout.pick_invoice_contact_header, parent, false);
        holder.header = (TextView) convertView;
        convertView.setTag(holder);
      } else {
        holder = (HeaderViewHolder) convertView.getTag();
      }

      // With alphabetical indexing the header is the section letter, otherwise the default text.
      String headerText = defaultHeaderText;
      if (alphabetIndexer != null) {
        // The section number indexes ALPHABET directly: section 0 is the blank entry and section 3
        // is 'C', so a name filed under 'C' gets the header "C".
        char headerUnicode = ALPHABET.charAt(getSectionForPosition(position));
        headerText = String.valueOf(headerUnicode);
      }
      holder.header.setText(headerText);

      return convertView;
    }

    @Override public long getHeaderId(int position) {
      // The headerIds need to be 0 when alphanumeric section indexing isn't used, otherwise
      // the list treats every row as having its own header.
      return alphabetIndexer != null
          ? alphabetIndexer.getSectionForPosition(position) : DEFAULT_HEADER_ID;
    }

    /**
     * Keeps the indexer, or the header count, in step with the new cursor, for example after the
     * search filter swaps one in.
     */
    @Override public void changeCursor(Cursor cursor) {
      super.changeCursor(cursor);
      if (alphabetIndexer != null) {
        alphabetIndexer.setCursor(cursor);
      } else {
        defaultHeaderText = getDefaultHeaderText();
      }
    }

    /**
     * Reads displayNameIndex without the positive-index check that the getters below apply.
     */
    String getName(int position) {
      Cursor cursor = (Cursor) getItem(position);
      return cursor.getString(displayNameIndex);
    }

    String getEmail(int position) {
      Cursor cursor = (Cursor) getItem(position);
      // A null cursor leaves the index at -1, which gives an empty string instead of a read.
      return emailIndex > 0 ? cursor.getString(emailIndex) : "";
    }

    String getPhoneNumber(int position) {
      Cursor cursor = (Cursor) getItem(position);
      return phoneIndex > 0 ? cursor.getString(phoneIndex) : "";
    }

    /**
     * Returns null for a missing, null or blank URI string, and otherwise parses it.
     */
    Uri getPhoto(int position) {
      Cursor cursor = (Cursor) getItem(position);
      String photo = photoUriIndex > 0 ? cursor.getString(photoUriIndex) : null;
      if (photo == null) {
        return null;
      }

      // Contacts may have blank photo URIs
      if (photo.trim().length() == 0) {
        return null;
      }
      return Uri.parse(photo);
    }

    private String getDefaultHeaderText() {
      // Fills the "count" placeholder of invoice_default_headertext with the adapter's current row
      // count, for example 12 for a twelve-row cursor.
      return Phrase.from(context, R.string.invoice_default_headertext)
          .put("count", getCount())
          .format()
          .toString();
    }

    /**
     * Cached in the header view's tag so that a recycled header skips the lookup and the cast.
     */
    private static class HeaderViewHolder {
      TextView header;
    }
  }
}
