/*
 * Runs the dialog that edits one date attribute of one contact. showFirstScreen records the
 * contact and attribute, then shows the dialog. Either onSave(DateTime) or onDismiss emits a
 * contact on onResult and clears both fields, so each showFirstScreen yields exactly one result.
 * Both fields are written to the bundle and read back, so a pending edit survives a saved-state
 * restore. The dialog callbacks require showFirstScreen to have run first, since they check that
 * contact is non-null.
 */
package com.squareup.ui.crm.v2.flow;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.time.DateTime;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.ui.crm.v2.ChooseDateAttributeDialogScreen;
import com.squareup.util.Preconditions;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * It is bound to a single dateAttr and a single contact.
 */
@SingleIn(UpdateCustomerScope.class)
public class ChooseDateAttributeFlow
    implements Bundler, ChooseDateAttributeDialogScreen.Runner {

  private final PublishRelay<Contact> onResult = PublishRelay.create();
  private final Flow flow;
  private final Locale locale;
  private final MaybeX2SellerScreenRunner x2SellerScreenRunner;
  /**
   * Null between runs and set only by showFirstScreen or onLoad.
   */
  private EditDateAttributeRow.DateAttribute dateAttr = null;
  private Contact contact = null;

  @Inject ChooseDateAttributeFlow(Flow flow,
      Locale locale,
      MaybeX2SellerScreenRunner x2SellerScreenRunner) {
    this.flow = flow;
    this.locale = locale;
    this.x2SellerScreenRunner = x2SellerScreenRunner;
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }

  public void showFirstScreen(UpdateCustomerScope path, Contact contact,
      EditDateAttributeRow.DateAttribute dateAttr) {
    this.dateAttr = dateAttr;
    this.contact = contact;
    flow.set(new ChooseDateAttributeDialogScreen(path));
    x2SellerScreenRunner.sellerCreatingCustomer();
  }

  public Observable<Contact> onResult() {
    return onResult;
  }

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    // The keys must match the ones onSave writes.
    dateAttr = EditDateAttributeRow.DateAttribute.load(savedInstanceState, "dateAttrViewData");
    contact = (Contact) savedInstanceState.getSerializable("contact");
  }

  @Override public void onSave(Bundle outState) {
    // Both fields are saved even when they are null.
    EditDateAttributeRow.DateAttribute.save(dateAttr, outState, "dateAttrViewData");
    outState.putSerializable("contact", contact);
  }

  @Override public EditDateAttributeRow.DateAttribute getDateAttrViewData() {
    return dateAttr;
  }

  @Override public Locale getLocale() {
    return locale;
  }

  /**
   * Called with the picked date, or with null to clear the attribute.
   */
  @Override public void onSave(@Nullable DateTime date) {
    Preconditions.checkState(contact != null);

    // A null date yields a null attribute, which is passed on so the attribute is removed.
    // Otherwise a builder from the attribute's definition gets date data.
    AttributeSchema.Attribute attribute = date != null ?
        RolodexContactHelper.toAttributeBuilder(dateAttr.definition).data(
            new AttributeSchema.Attribute.Data.Builder()
                .date(date)
                .build()
        ).build() : null;

    // Applies the change under the definition's key at dateAttr.index and emits the updated
    // contact.
    onResult.call(RolodexContactHelper.withUpdatedAttribute(contact, dateAttr.definition.key,
        attribute, dateAttr.index));
    dateAttr = null;
    contact = null;
  }

  @Override public void onDismiss() {
    Preconditions.checkState(contact != null);
    // On dismissal the unchanged contact is emitted, so the subscriber still gets a result.
    onResult.call(contact);
    dateAttr = null;
    contact = null;
  }
}
