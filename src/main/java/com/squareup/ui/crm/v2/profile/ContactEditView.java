/*
 * Shows an editable contact form and connects it to an injected ContactEditPresenter. The
 * presenter writes values in through the package-private setters and reads edits back through
 * matching observables, most of them backed by relays fed from text watchers. Custom attribute
 * rows are added one by one from attribute definitions. Each row kind reports edits on the shared
 * attribute-changed relay, or, for enum and date rows, emits a click event so a picker can be
 * opened. Injection happens in the constructor, onFinishInflate binds views and then calls
 * presenter.takeView, and onDetachedFromWindow drops the popup view and then the form.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.address.Address;
import com.squareup.address.AddressLayout;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.MarinGlyphTextView;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketEditText;
import com.squareup.marketfont.MarketTextView;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmailScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.InsertingScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.ui.BaseXableEditText;
import com.squareup.ui.XableAutoCompleteEditText;
import com.squareup.ui.XableEditText;
import com.squareup.ui.crm.cards.birthday.BirthdayPopup;
import com.squareup.ui.crm.rows.EditBooleanAttributeRow;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.ui.crm.rows.EditEmailAttributeRow;
import com.squareup.ui.crm.rows.EditEnumAttributeRow;
import com.squareup.ui.crm.rows.EditNumberAttributeRow;
import com.squareup.ui.crm.rows.EditPhoneAttributeRow;
import com.squareup.ui.crm.rows.EditTextAttributeRow;
import com.squareup.ui.crm.rows.EnumAttribute;
import com.squareup.ui.crm.rows.HasAttribute;
import com.squareup.ui.crm.rows.UnknownAttributeRow;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.EmailAutoCompleteFilterAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.mortar.BundleSavedState;
import shadow.com.squareup.wire.Wire;

public class ContactEditView extends LinearLayout {
  /**
   * Looked up from the context's component in the constructor; its inject call fills the
   * presenter, res and phone scrubber fields.
   */
  public interface Component {
    void inject(ContactEditView view);
  }

  @Scope
  public @interface SharedScope {}

  /**
   * Event for one edited custom attribute: the definition's key plus the value the row reports
   * when the edit happens, which may be null.
   */
  static class AttributeChanged {
    final String attributeKey;
    @Nullable final AttributeSchema.Attribute attribute;

    AttributeChanged(String attributeKey, @Nullable AttributeSchema.Attribute attribute) {
      this.attributeKey = attributeKey;
      this.attribute = attribute;
    }
  }

  @Inject ContactEditPresenter presenter;
  @Inject Res res;
  /**
   * Shared by the main phone field's watcher and by every PHONE attribute row.
   */
  @Inject @InsertingScrubber.PhoneNumber InsertingScrubber phoneNumberScrubber;

  private MarketButton addFromAddressBook;
  private XableEditText firstNameField;
  private XableEditText lastNameField;
  private XableAutoCompleteEditText emailField;
  private XableEditText phoneField;
  private XableEditText companyField;
  private XableEditText referenceIdField;
  private MarinGlyphTextView groupsField;
  private AddressLayout addressField;
  private MarketEditText noteField;
  private MarketTextView birthdayField;
  private LinearLayout attributeRows;

  /**
   * PublishRelay keeps no last value, so a subscriber sees only text changes that happen after it
   * subscribes.
   */
  private final PublishRelay<String> firstName = PublishRelay.create();
  private final PublishRelay<String> lastName = PublishRelay.create();
  private final PublishRelay<String> email = PublishRelay.create();
  private final PublishRelay<String> phone = PublishRelay.create();
  private final PublishRelay<String> company = PublishRelay.create();
  private final PublishRelay<String> referenceId = PublishRelay.create();
  private final PublishRelay<String> note = PublishRelay.create();
  /**
   * Fed by every attribute row kind except enum, date and unknown.
   */
  private final PublishRelay<AttributeChanged> onAttributeChanged = PublishRelay.create();
  private final PublishRelay<EnumAttribute> onEnumAttributeClicked = PublishRelay.create();
  private final PublishRelay<EditDateAttributeRow.DateAttribute> onDateAttributeClicked =
      PublishRelay.create();

  /**
   * Kept in fields so setEmail can remove and re-add the very same watcher instance.
   */
  private TextWatcher emailTextWatcher;
  private TextWatcher phoneTextWatcher;

  /**
   * Both are assigned in onFinishInflate and stay null until then, so their getters must not be
   * called earlier.
   */
  private Observable<Unit> onAddFromAddressBookClicked;
  private Observable<Unit> onGroupsClicked;
  /**
   * Created in the constructor and handed to the birthday popup presenter in onFinishInflate,
   * which makes it available before the presenter takes the view.
   */
  private final BirthdayPopup birthdayPopup;

  public ContactEditView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs first so presenter and res are set before onFinishInflate uses them.
    Components.component(context, Component.class).inject(this);

    // Inflates the layout's children into this view, which lets bindViews find them by id.
    inflate(context, R.layout.crm_v2_contact_edit_view, this);

    setOrientation(LinearLayout.VERTICAL);

    birthdayPopup = new BirthdayPopup(context);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    bindViews();

    // Never show the manual city entry field.
    addressField.showManualCityEntry(false);

    // Email and phone get a scrubbing watcher here and a relay watcher just below, so each of
    // those fields carries two watchers and the relay one is added second.
    emailTextWatcher = EmailScrubber.watcher(emailField);
    emailField.addTextChangedListener(emailTextWatcher);
    emailField.setAutoCompleteAdapter(new EmailAutoCompleteFilterAdapter(getContext(), res));

    phoneTextWatcher = new ScrubbingTextWatcher(phoneNumberScrubber, phoneField);
    phoneField.addTextChangedListener(phoneTextWatcher);

    // Each relay receives the field's whole text after every change, not the changed part.
    addObservableToEditText(firstNameField, firstName);
    addObservableToEditText(lastNameField, lastName);
    addObservableToEditText(emailField, email);
    addObservableToEditText(phoneField, phone);
    addObservableToEditText(companyField, company);
    addObservableToEditText(referenceIdField, referenceId);

    // The note field is a plain MarketEditText rather than a BaseXableEditText, so it gets its own
    // watcher instead of going through addObservableToEditText.
    noteField.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        note.call(s.toString());
      }
    });

    // The debounced listener drops repeated taps that come close together before they reach
    // presenter.onBirthdayClicked.
    birthdayField.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onBirthdayClicked();
      }
    });
    // Only an ACTION_UP on a field without focus is consumed here; every other event, and an
    // ACTION_UP once the field has focus, returns false and takes the normal click path.
    birthdayField.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
        // First touch takes focus and clicks at once
        v.requestFocus();
        v.performClick();
        return true; // prevents the additional call to onClick
      }
      return false;
    });

    // The getters return these same instances, so callers should subscribe only after inflation
    // has finished.
    onGroupsClicked = RxViews.debouncedOnClicked(groupsField);
    onAddFromAddressBookClicked = RxViews.debouncedOnClicked(addFromAddressBook);

    // Called after every field, watcher and observable is bound, so anything the presenter touches
    // through this view already exists.
    presenter.takeView(this);
    presenter.birthdayPopupPresenter.takeView(birthdayPopup);
  }

  @Override protected void onDetachedFromWindow() {
    // Drops the views in the reverse order from how onFinishInflate took them.
    presenter.birthdayPopupPresenter.dropView(birthdayPopup);
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setInitialFocus() {
    firstNameField.requestFocus();
    // Posting defers showing the keyboard to a later pass of the message queue, after the focus
    // request has been handled.
    firstNameField.post(() -> Views.showSoftKeyboard(this.firstNameField.getEditText()));
  }

  /** Enables or disables editing of all fields. */
  @Override public void setEnabled(boolean enabled) {
    firstNameField.setEnabled(enabled);
    lastNameField.setEnabled(enabled);
    emailField.setEnabled(enabled);
    phoneField.setEnabled(enabled);
    companyField.setEnabled(enabled);
    referenceIdField.setEnabled(enabled);

    groupsField.setEnabled(enabled);
    addressField.setEnabled(enabled);
    noteField.setEnabled(enabled);


    birthdayField.setEnabled(enabled);
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // The popup's state is wrapped with the base state only while the popup is showing; otherwise
    // the plain base state is returned.
    if (birthdayPopup.isShowing()) {
      return new BundleSavedState(superState, birthdayPopup.onSaveInstanceState());
    }
    return superState;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    // A state that is not a BundleSavedState came from the branch above with no popup state, so it
    // goes straight to the base class.
    if (!(state instanceof BundleSavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }
    BundleSavedState bundleSavedState = (BundleSavedState) state;
    // The popup bundle is applied only if the popup is showing at restore time, while the
    // unwrapped super state always reaches the base class.
    if (birthdayPopup.isShowing()) {
      birthdayPopup.onRestoreInstanceState(bundleSavedState.bundle);
    }
    super.onRestoreInstanceState(bundleSavedState.getSuperState());
  }

  public Observable<Unit> onAddFromAddressBookClicked() {
    return onAddFromAddressBookClicked;
  }

  public Observable<Unit> onGroupsClicked() {
    return onGroupsClicked;
  }

  public Observable<Contact> contact() {
    return presenter.contact();
  }

  public void setContact(Contact contact) {
    // Passes this view along with the contact so the presenter knows which form to fill.
    presenter.setContact(this, contact);
  }

  void setFirstName(String name) {
    firstNameField.setText(name);
  }

  Observable<String> firstName() {
    return firstName;
  }

  void setLastName(String name) {
    lastNameField.setText(name);
  }

  Observable<String> lastName() {
    return lastName;
  }

  void setEmail(String text) {
    // Set the text without running it through the email scrubber
    emailField.removeTextChangedListener(emailTextWatcher);
    // The relay watcher stays attached throughout, so only the scrubbing step is skipped for this
    // text.
    emailField.setText(text);
    emailField.addTextChangedListener(emailTextWatcher);
  }

  Observable<String> email() {
    return email;
  }

  void setPhone(String phone) {
    // Unlike setEmail, this keeps the phone scrubbing watcher attached, so text set here can be
    // reformatted by the scrubber.
    phoneField.setText(phone);
  }

  Observable<String> phone() {
    return phone;
  }

  void setCompany(String text) {
    companyField.setText(text);
  }

  Observable<String> company() {
    return company;
  }

  void setReferenceId(String text) {
    referenceIdField.setText(text);
  }

  Observable<String> referenceId() {
    return referenceId;
  }

  void setGroups(String groups) {
    groupsField.setText(groups);
  }

  void setAddress(Address address) {
    addressField.setAddress(address, false);
  }

  /**
   * Unlike the other fields, this comes from AddressLayout as an RxJava 2 observable rather than
   * an RxJava 1 one.
   */
  io.reactivex.Observable<Address> address() {
    return addressField.address();
  }

  void setNote(String note) {
    noteField.setText(note);
  }

  void showBirthday(String birthday) {
    birthdayField.setText(birthday);
  }

  Observable<String> note() {
    return note;
  }

  public void showAddFromAddressBookButton() {
    addFromAddressBook.setVisibility(View.VISIBLE);
  }

  /**
   * Inflates one row for the definition's type, fills it from the optional current value, wires
   * its events and appends it to attributeRows, so rows stay in call order until
   * clearAttributeRows. attributePosition is used only by the enum and date rows.
   */
  void addAttributeRow(
      AttributeSchema.AttributeDefinition attributeDefinition,
      @Nullable AttributeSchema.Attribute attribute,
      int attributePosition
  ) {
    // When the definition has no type, Wire.get substitutes DEFAULT_TYPE, so such a definition
    // follows whichever case matches that default.
    switch (Wire.get(attributeDefinition.type, AttributeSchema.AttributeDefinition.DEFAULT_TYPE)) {
      case NUMBER: {
        EditNumberAttributeRow row = (EditNumberAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_number,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        // The subscription is tied to the row, so it stops when the row is detached, for example
        // by clearAttributeRows.
        RxViews.unsubscribeOnDetach(row,
            () -> row.onTextChanged()
                .subscribe(text -> onAttributeChanged.call(
                    new AttributeChanged(attributeDefinition.key, row.getAttribute()))));
        attributeRows.addView(row);
        break;
      }
      case BOOLEAN: {
        EditBooleanAttributeRow row = (EditBooleanAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_boolean,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        // A plain listener is used here, with no subscription to end on detach.
        row.setOnCheckedChangeListener(
            (checkedButton, isChecked) -> onAttributeChanged.call(
                new AttributeChanged(attributeDefinition.key, row.getAttribute())));
        attributeRows.addView(row);
        break;
      }
      case TEXT: {
        EditTextAttributeRow row = (EditTextAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_text,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        RxViews.unsubscribeOnDetach(row,
            () -> row.onTextChanged()
                .subscribe(text -> onAttributeChanged.call(
                    new AttributeChanged(attributeDefinition.key, row.getAttribute()))));
        attributeRows.addView(row);
        break;
      }
      case ENUM: {
        EditEnumAttributeRow row = (EditEnumAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_enum,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        RxViews.unsubscribeOnDetach(row,
            () -> row.onClicked()
                .map(unit -> {
                  // Built from the attribute captured when the row was added, not from later
                  // edits. With no attribute, or no enum_values, the list is empty; otherwise it
                  // is copied into a new ArrayList.
                  ArrayList<String> enumValues;
                  if (attribute != null && attribute.data.enum_values != null) {
                    enumValues = new ArrayList<>(attribute.data.enum_values);
                  } else {
                    enumValues = new ArrayList<>();
                  }
                  return new EnumAttribute(attributeDefinition, enumValues, attributePosition);
                })
                .subscribe(onEnumAttributeClicked));
        attributeRows.addView(row);
        break;
      }
      case PHONE: {
        EditPhoneAttributeRow row = (EditPhoneAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_phone,
            attributeRows);
        // This row gets the same scrubber as the main phone field, so phone attributes are
        // formatted the same way.
        row.showAttribute(attributeDefinition, attribute, phoneNumberScrubber);
        RxViews.unsubscribeOnDetach(row,
            () -> row.onPhoneChanged()
                .subscribe(text -> onAttributeChanged.call(
                    new AttributeChanged(attributeDefinition.key, row.getAttribute()))));
        attributeRows.addView(row);
        break;
      }
      case EMAIL: {
        EditEmailAttributeRow row = (EditEmailAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_email,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        RxViews.unsubscribeOnDetach(row,
            () -> row.onEmailChanged()
                .subscribe(text -> onAttributeChanged.call(
                    new AttributeChanged(attributeDefinition.key, row.getAttribute()))));
        attributeRows.addView(row);
        break;
      }
      case DATE: {
        EditDateAttributeRow row = (EditDateAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_date,
            attributeRows);
        // Built once per row, so every click on this row emits this same instance.
        EditDateAttributeRow.DateAttribute dateAttribute =
            new EditDateAttributeRow.DateAttribute(attributeDefinition, attribute, attributePosition);
        // With no current attribute the row receives null in place of formatted date text.
        row.showAttribute(dateAttribute,
            attribute != null
                ? presenter.getFormattedDateAttribute(attribute.data.date)
                : null);
        RxViews.unsubscribeOnDetach(row,
            () -> row.onClicked().map(unit -> dateAttribute).subscribe(onDateAttributeClicked));
        attributeRows.addView(row);
        break;
      }
      // Any other type, including ones this code does not know, gets a read-only row with no
      // listener, so it never emits changes; it still counts in getAttributes.
      default: {
        UnknownAttributeRow row = (UnknownAttributeRow) Views.inflate(
            R.layout.crm_v2_edit_attribute_row_unknown,
            attributeRows);
        row.showAttribute(attributeDefinition, attribute);
        attributeRows.addView(row);
        break;
      }
    }
  }

  void clearAttributeRows() {
    // Removing the rows detaches them, which ends their detach-bound subscriptions.
    attributeRows.removeAllViews();
  }

  /**
   * Collects values in display order and skips rows that return null. Example: three rows where
   * the middle one has no value give a list of two. Every child of attributeRows must implement
   * HasAttribute, or the cast throws.
   */
  List<AttributeSchema.Attribute> getAttributes() {
    List<AttributeSchema.Attribute> attributes = new ArrayList<>();
    for (int i = 0; i < attributeRows.getChildCount(); i++) {
      HasAttribute row = (HasAttribute) attributeRows.getChildAt(i);
      AttributeSchema.Attribute a = row.getAttribute();
      if (a != null) {
        attributes.add(a);
      }
    }
    return attributes;
  }

  void showAttributeRows() {
    attributeRows.setVisibility(View.VISIBLE);
  }

  Observable<AttributeChanged> onAttributeChanged() {
    return onAttributeChanged;
  }

  public Observable<EnumAttribute> onEnumAttributeClicked() {
    return onEnumAttributeClicked;
  }

  public Observable<EditDateAttributeRow.DateAttribute> onDateAttributeClicked() {
    return onDateAttributeClicked;
  }

  private void bindViews() {
    addFromAddressBook = Views.findById(this, R.id.crm_add_from_address_book);
    firstNameField = Views.findById(this, R.id.crm_first_name_field);
    lastNameField = Views.findById(this, R.id.crm_last_name_field);
    emailField = Views.findById(this, R.id.crm_email_field);
    phoneField = Views.findById(this, R.id.crm_phone_field);
    companyField = Views.findById(this, R.id.crm_company_field);
    referenceIdField = Views.findById(this, R.id.crm_reference_id_field);
    groupsField = Views.findById(this, R.id.crm_groups);
    addressField = Views.findById(this, R.id.crm_address);
    noteField = Views.findById(this, R.id.crm_note_field);
    birthdayField = Views.findById(this, R.id.crm_birthday_field);
    attributeRows = Views.findById(this, R.id.crm_edit_attributes);
  }

  /**
   * Forwards the field's full text to the relay after each change, giving the field its
   * observable.
   */
  private void addObservableToEditText(BaseXableEditText bxet,
      final PublishRelay<String> observable) {
    bxet.addTextChangedListener(new EmptyTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        observable.call(s.toString());
      }
    });
  }

  public void setAnalyticsPathType(String contactToken, UpdateCustomerFlow.Type type) {
    // Forwards the contact token and flow type unchanged to the presenter.
    presenter.setAnalyticsPathType(contactToken, type);
  }
}
