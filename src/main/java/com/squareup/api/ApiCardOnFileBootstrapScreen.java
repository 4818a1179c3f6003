/*
 * Flow screen key that, once registered in its scope, starts the Reader SDK save-card workflow for
 * the given contact. It runs under a CRM scope created for the API and is not persisted in
 * history.
 */
package com.squareup.api;

import android.annotation.SuppressLint;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.main.MainActivityScope;
import com.squareup.ui.main.RegisterTreeKey;

import shadow.mortar.MortarScope;

@SuppressLint("ParcelCreator")
public class ApiCardOnFileBootstrapScreen extends RegisterTreeKey
    implements LayoutScreen, RegistersInScope, MaybePersistent {
  public final Contact contact;
  public final CrmScope crmScope;

  public ApiCardOnFileBootstrapScreen(Contact contact) {
    this.contact = contact;
    // The contact also seeds the parent CRM scope, which is built under the main activity scope.
    this.crmScope = CrmScope.newApiCrmScope(MainActivityScope.INSTANCE, contact);
  }

  @Override public int screenLayout() {
    // A placeholder layout; the screen's work happens in register.
    return R.layout.assert_never_shown_view;
  }

  @Override public void register(MortarScope scope) {
    Components.component(scope, CrmScope.ApiCardOnFileBootstrapComponent.class)
        .getReaderSdkCrmRunner()
        .startSaveCardWorkflow();
  }

  @Override public boolean isPersistent() {
    return false;
  }

  @Override public CrmScope getParentKey() {
    return crmScope;
  }
}
