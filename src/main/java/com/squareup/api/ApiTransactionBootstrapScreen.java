/*
 * A screen that never shows its own layout; registering it in a Mortar scope starts the tender
 * flow straight away, and it reports itself as not persistent.
 */
package com.squareup.api;

import android.annotation.SuppressLint;

import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.tender.TenderStarter;

import shadow.mortar.MortarScope;

@SuppressLint("ParcelCreator")
public final class ApiTransactionBootstrapScreen extends InMainActivityScope
    implements LayoutScreen, RegistersInScope, MaybePersistent {

  /**
   * The only instance, because the constructor is private.
   */
  public static final ApiTransactionBootstrapScreen INSTANCE = new ApiTransactionBootstrapScreen();

  private ApiTransactionBootstrapScreen() {
  }

  @Override public int screenLayout() {
    return R.layout.assert_never_shown_view;
  }

  @Override public void register(MortarScope scope) {
    ParentComponent parentComponent = Components.component(scope, ParentComponent.class);
    // The scope's component must implement ParentComponent for this lookup to supply the
    // TenderStarter.
    parentComponent.tenderStarter().startTenderFlow();
  }

  public interface ParentComponent {
    TenderStarter tenderStarter();
  }

  @Override public boolean isPersistent() {
    // Returns false, so this bootstrap screen reports itself as not persistent.
    return false;
  }
}
