/*
 * Binds an address form to an Address value and keeps the form's input rules in step with the
 * selected country. The form has street, apartment, city, city picker, state and postal views. The
 * constructor injects an AddressLayoutRunner, inflates the subclass's layout and wires text
 * watchers. On attach, the layout subscribes to the runner for the country and hints, a picked
 * state and postal lookup results. The US and Canada scrub the postal code and turn the state
 * field into a button that opens a state picker, while other countries allow free text. For the
 * US, a valid postal code is sent to the runner, whose response fills city and state or a city
 * spinner, and every text change in the five fields publishes the current Address on address().
 */
package com.squareup.address;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.CountryCode;
import com.squareup.dagger.Components;
import com.squareup.debounce.Debouncers;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.address.PostalCodeResponse;
import com.squareup.server.address.PostalLocation;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.PostalScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.SelectableEditText;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import shadow.flow.path.Path;

import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
import static android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
import static android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS;
import static android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
import static android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;

/**
 * The AddressLayout handles mapping the data in an Address to and from a
 * set of views. Subclasses supply the layout resource, whose view ids must be
 * named as follows:
 *
 * R.id.address_street
 * R.id.address_apartment
 * R.id.address_city
 * R.id.address_city_picker
 * R.id.address_city_state_row
 * R.id.address_state
 * R.id.address_postal
 */
public abstract class AddressLayout extends LinearLayout
    implements AdapterView.OnItemSelectedListener {
  /**
   * Field-injected in the constructor through the context's Component, so the context must supply
   * one; the runner also owns the relays subscribed to in onAttachedToWindow.
   */
  @Inject AddressLayoutRunner runner;

  final EditText street;
  final EditText apartment;
  final EditText city;
  final Spinner cityPicker;
  final LinearLayout cityStateRow;

  final SelectableEditText state;
  final SelectableEditText postal;

  /**
   * Null until setCountry or updateView sets it; null gets the free-text setup, like any country
   * other than the US or Canada.
   */
  @Nullable private CountryCode countryCode;
  /**
   * Assigned only when the country becomes the US or Canada and null before that, which the postal
   * watcher checks before any lookup.
   */
  private PostalScrubber scrubber;
  /**
   * The postal scrubbing watcher for the US or Canada; every country switch removes it before any
   * new one is added, so at most one is attached.
   */
  private TextWatcher watcher;
  private TextWatcher scrubbingTextWatcher;

  /**
   * Whether a valid postal code entry triggers a lookup; cleared while the postal code is set
   * programmatically.
   */
  private boolean shouldLookup = true;

  public AddressLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Injection runs before inflation, so runner is set before any listener added below can call
    // it.
    Components.<Component>component(context, Component.class).inject(this);

    setOrientation(VERTICAL);
    // layoutResId() is called from this constructor, before the subclass's own fields are
    // initialised, so implementations must not read subclass instance state.
    inflate(context, layoutResId(), this);

    street = Views.findById(this, R.id.address_street);
    apartment = Views.findById(this, R.id.address_apartment);
    city = Views.findById(this, R.id.address_city);

    cityPicker = Views.findById(this, R.id.address_city_picker);
    cityStateRow = Views.findById(this, R.id.address_city_state_row);
    state = Views.findById(this, R.id.address_state);
    postal = Views.findById(this, R.id.address_postal);

    cityPicker.setOnItemSelectedListener(this);

    // This watcher and the two-character filter stay until setWorldKeyboard removes both for
    // countries other than the US and Canada.
    scrubbingTextWatcher = new ScrubbingTextWatcher(new StateScrubber(), state);
    state.addTextChangedListener(scrubbingTextWatcher);
    state.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(2)
    });

    // Restrict virtual keyboard input
    state.setInputType(
        TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_TEXT_FLAG_AUTO_COMPLETE | TYPE_TEXT_FLAG_CAP_CHARACTERS);

    postal.setInputType(TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_CLASS_NUMBER);
    postal.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // A lookup needs the flag that setPostal controls, the US as country and a scrubber that
        // accepts the text; the runner gets the shortened form and ignores it if it equals the
        // previous one.
        if (shouldLookup() && scrubber != null && scrubber.isValid(s.toString())) {
          runner.onPostalCodeEntered(scrubber.shorten(s.toString()));
        }
      }
    });

    // One watcher is shared by all five fields, so each edit, including each setText made by this
    // class, publishes a fresh Address; setAddress thus emits several times, the earlier values
    // only partly updated.
    TextWatcher dispatchAddressChangedOnChange = new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable editable) {
        dispatchAddressChanged();
      }
    };
    street.addTextChangedListener(dispatchAddressChangedOnChange);
    apartment.addTextChangedListener(dispatchAddressChangedOnChange);
    city.addTextChangedListener(dispatchAddressChangedOnChange);
    state.addTextChangedListener(dispatchAddressChangedOnChange);
    postal.addTextChangedListener(dispatchAddressChangedOnChange);

    setLayoutTransition(new LayoutTransition());
  }

  /** All subclasses of {@link AddressLayout} must provide an implementation of this method. */
  protected abstract @LayoutRes int layoutResId();

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // initFor must come before the subscriptions: when the context's Path differs from the last
    // one it replaces the runner's relays, and subscribing first would attach to relays that are
    // then dropped.
    runner.initFor(Path.get(getContext()));
    // All three subscriptions are disposed on detach and made again on the next attach.
    Rx2Views.disposeOnDetach(this, () -> runner.viewData().subscribe(this::updateView));
    Rx2Views.disposeOnDetach(this, () -> runner.onStateChanged().subscribe(state::setText));
    Rx2Views.disposeOnDetach(this,
        () -> runner.onPostalCodeChanged().subscribe(this::onPostalCodeResponse));

    // Show the city and state row when either field already has a value
    if (Views.isSet(city) || Views.isSet(state)) {
      // Passing false shows the row without scrolling to it and clears its focus instead.
      showManualCityEntry(false);
    }
  }

  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The cast holds because the only adapter this class sets is the CityAdapter created in
    // onPostalCodeResponse.
    CityAdapter adapter = (CityAdapter) parent.getAdapter();
    // An id of -1 selects manual city entry
    if (id == -1L) {
      // Shows the typed city field in place of the spinner, scrolls to it and puts the cursor
      // after any city text already there.
      showManualCityEntry();
      selectCity();
    } else {
      // Any other row fills both city and state from the matching PostalLocation.
      PostalLocation location = adapter.getPostalLocation(position);
      city.setText(location.city);
      state.setText(location.state_abbreviation);
    }
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {
    city.setText("");
    state.setText("");
  }

  /**
   * Also sets this layout's own enabled state, which disableAddress and enableAddress leave alone.
   */
  @Override public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    street.setEnabled(enabled);
    apartment.setEnabled(enabled);
    city.setEnabled(enabled);
    state.setEnabled(enabled);
    postal.setEnabled(enabled);
    cityPicker.setEnabled(enabled);
  }

  public Address getAddress() {
    return new Address(Views.getValue(street), Views.getValue(apartment), Views.getValue(city),
        Views.getValue(state), Views.getValue(postal), countryCode);
  }

  /**
   * Street and apartment are cleared to null, city and state to an empty string; the postal code
   * is cleared with lookup off, and a null country switches to the free-text setup if a country
   * was set before.
   */
  private void clearAddress() {
    street.setText(null);
    apartment.setText(null);
    city.setText("");
    state.setText("");
    setPostal(null, false);
    setCountry(null);
  }

  public void disableAddress() {
    street.setEnabled(false);
    apartment.setEnabled(false);
    city.setEnabled(false);
    cityPicker.setEnabled(false);
    state.setEnabled(false);
    postal.setEnabled(false);
  }

  public void enableAddress() {
    street.setEnabled(true);
    apartment.setEnabled(true);
    city.setEnabled(true);
    cityPicker.setEnabled(true);
    state.setEnabled(true);
    postal.setEnabled(true);
  }

  /**
   * Goes through setCountry, so the input rules are rebuilt only when the runner's country differs
   * from the current one.
   */
  private void updateView(AddressLayoutRunner.AddressViewData viewData) {
    setCountry(viewData.countryCode);
    state.setHint(viewData.stateHint);
    postal.setHint(viewData.postalHint);
    apartment.setHint(viewData.apartmentHint);
  }

  /**
   * Any country other than CA or US, including null, gets the free-text setup.
   */
  private void notifyCountryCodeWasUpdated() {
    if (countryCode == CountryCode.CA) {
      setPostalCanadaKeyboard();
    } else if (countryCode == CountryCode.US) {
      setPostalUsKeyboard();
    } else {
      setWorldKeyboard();
    }
  }

  /**
   * Zero results clear city and state and show them for typing; one result fills both; several
   * fill the state from the first result and offer the cities in the spinner.
   */
  private void onPostalCodeResponse(PostalCodeResponse postalResponse) {
    List<PostalLocation> locations = postalResponse.getAllResults();
    if (locations.size() == 0) {
      showEmptyManualEntry();
    } else if (locations.size() == 1) {
      city.setText(locations.get(0).city);
      state.setText(locations.get(0).state_abbreviation);
      showManualCityEntry();
    } else {
      cityPicker.setAdapter(new CityAdapter(cityPicker.getContext(), locations));
      state.setText(locations.get(0).state_abbreviation);
      showCityPicker();
      // A negative default index falls back to the first row: for a default of -1, Math.max(-1, 0)
      // selects row 0.
      cityPicker.setSelection(Math.max(postalResponse.getDefaultCityIndex(), 0));
    }
  }

  /**
   * Put the keyboard back to normal, allow text entry.
   */
  private void setWorldKeyboard() {
    state.setFocusable(true);
    state.setFilters(new InputFilter[]{});
    state.setOnClickListener(null);
    // The state scrubbing goes together with the length filter above, so names of any length can
    // be typed.
    state.removeTextChangedListener(scrubbingTextWatcher);
    state.setInputType(TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_TEXT_FLAG_CAP_WORDS);
    postal.removeTextChangedListener(watcher);
    postal.setInputType(TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_TEXT_FLAG_CAP_CHARACTERS);
    showManualCityEntry(false);
  }

  /**
   * Disable text entry for the state field, replace it with a button that displays a list
   * of states / territories, and scrub the postal code as entered into postal code digits.
   */
  private void setPostalUsKeyboard() {
    state.setFocusable(false);
    state.setKeyListener(null);
    // Debounced so rapid repeated taps do not each call pickState; the picked value returns
    // through the runner's onStateChanged relay, which onAttachedToWindow writes into this field.
    state.setOnClickListener(Debouncers.debounce(v -> runner.pickState(CountryCode.US)));
    // The old watcher is removed before the field is replaced; otherwise it would stay attached
    // with no reference left to remove it.
    postal.removeTextChangedListener(watcher);
    scrubber = PostalScrubber.forUs();
    watcher = new ScrubbingTextWatcher(scrubber, postal);

    postal.setInputType(TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_CLASS_NUMBER);
    // Set after setInputType, because setInputType installs its own key listener for the type;
    // this one admits only digits and a hyphen.
    postal.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));

    postal.addTextChangedListener(watcher);
  }

  /**
   * Disable text entry for the state field, replace it with a button that displays a list
   * of states / territories, and scrub the postal code as entered with Canadian rules.
   */
  private void setPostalCanadaKeyboard() {
    state.setFocusable(false);
    state.setKeyListener(null);
    state.setOnClickListener(Debouncers.debounce(v -> runner.pickState(CountryCode.CA)));
    // Same order as the US setup: drop the old watcher, then attach one built on the Canadian
    // scrubber. Canadian codes are never looked up, since shouldLookup() requires the US.
    postal.removeTextChangedListener(watcher);
    scrubber = PostalScrubber.forCanada();
    watcher = new ScrubbingTextWatcher(scrubber, postal);
    postal.setInputType(TYPE_TEXT_FLAG_NO_SUGGESTIONS | TYPE_TEXT_FLAG_CAP_CHARACTERS
        | TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    postal.addTextChangedListener(watcher);
    showManualCityEntry(false);
  }

  private void dispatchAddressChanged() {
    addressRelay.accept(getAddress());
  }

  /**
   * Declared after its first use, but as an instance field initialiser it is set before the
   * constructor body runs, so the watchers added there always find it.
   */
  private PublishRelay<Address> addressRelay = PublishRelay.create();

  /**
   * A PublishRelay does not replay, so a new subscriber gets nothing until the next edit.
   */
  public Observable<Address> address() {
    return addressRelay;
  }

  /** Convenience method for {@link #setAddress(Address, boolean)} with scrollToVisible=true */
  public void setAddress(@Nullable Address address) {
    setAddress(address, true);
  }

  /**
   * Bind data to the UI widgets. The 'scrollToVisible' argument controls whether the city and
   * state row is scrolled into view when it is shown.
   */
  public void setAddress(@Nullable Address address, boolean scrollToVisible) {
    if (address == null) {
      clearAddress();
      return;
    }
    // The country is applied first, so the state and postal text below are set under the new
    // country's filters, watcher and lookup rule.
    setCountry(address.country);
    street.setText(address.street);
    city.setText(address.city);
    apartment.setText(address.apartment);
    state.setText(address.state);

    // With neither city nor state given, the postal code is set with lookup on, so a valid US code
    // fills them from the response; otherwise the given city and state are kept and shown.
    if (Strings.isBlank(address.city) && Strings.isBlank(address.state)) {
      setPostal(address.postalCode, true);
    } else {
      setPostal(address.postalCode, false);
      showManualCityEntry(scrollToVisible);
    }
  }

  @Nullable public CountryCode getCountry() {
    return countryCode;
  }

  public void setCountry(@Nullable CountryCode countryCode) {
    // Rebuilds the input rules only on a change: setting US twice installs the US setup once.
    if (this.countryCode != countryCode) {
      this.countryCode = countryCode;
      notifyCountryCodeWasUpdated();
    }
  }

  public void showCityPicker() {
    cityStateRow.setVisibility(VISIBLE);
    cityPicker.setVisibility(VISIBLE);
    city.setVisibility(GONE);
    Views.scrollToVisible(cityPicker);
  }

  public void showEmptyManualEntry() {
    showManualCityEntry();
    city.setText("");
    state.setText("");
  }

  void showManualCityEntry() {
    showManualCityEntry(true);
  }

  void selectCity() {
    city.requestFocus();
    city.setSelection(city.length());
  }

  /**
   * Shows the City and State row under the postal; scrolls it into view when the given boolean
   * is true, otherwise clears its focus.
   */
  public void showManualCityEntry(boolean scrollToVisible) {
    cityStateRow.setVisibility(VISIBLE);
    cityPicker.setVisibility(GONE);
    city.setVisibility(VISIBLE);
    // Sends the keyboard's next move from the apartment to the city now that it is visible;
    // hideManualCityEntry does not undo this.
    apartment.setNextFocusDownId(R.id.address_city);
    if (scrollToVisible) {
      Views.scrollToVisible(cityStateRow);
    } else {
      cityStateRow.clearFocus();
    }
  }

  public void hideManualCityEntry() {
    cityStateRow.setVisibility(GONE);
    cityPicker.setVisibility(GONE);
    city.setVisibility(GONE);
  }

  /**
   * Checks street, city, state and postal; apartment is not included.
   */
  public boolean isSet() {
    return Views.isSet(street, city, state, postal);
  }

  /**
   * Passes street, postal, city and state in that order; apartment is not included.
   */
  public TextView getEmptyField() {
    return Views.getEmptyView(street, postal, city, state);
  }

  public EditText getStreet() {
    return street;
  }

  public EditText getPostal() {
    return postal;
  }

  public EditText getCity() {
    return city;
  }

  public EditText getState() {
    return state;
  }

  Spinner getCityPicker() {
    return cityPicker;
  }

  /**
   * True only for the US, and not while setPostal has turned the flag off.
   */
  private boolean shouldLookup() {
    return shouldLookup && countryCode == CountryCode.US;
  }

  private void setPostal(String postalCode, boolean shouldLookup) {
    // The postal watcher runs synchronously inside setText, so the flag holds for exactly this one
    // text change; e.g. setPostal(code, false) sets code with no lookup, and the next typed
    // character may look up again.
    this.shouldLookup = shouldLookup;
    postal.setText(postalCode);
    // Always restored to true, not to its earlier value.
    this.shouldLookup = true;
  }

  /**
   * Implemented by the component found in the view's context; the constructor calls inject on it.
   */
  public interface Component {
    void inject(AddressLayout addressLayout);
  }
}
