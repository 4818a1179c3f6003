/*
 * Builds the first screen of the update-customer flow and relays its outcomes to subscribers
 * through a single relay kept for the main activity's lifetime.
 */
package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.ui.crm.v2.UpdateCustomerScreenV2;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;

import io.reactivex.Observable;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

@SingleInMainActivity
public class RealUpdateCustomerFlow implements UpdateCustomerFlow {

  /**
   * PublishRelay delivers each result only to current subscribers; a subscriber that arrives late
   * sees nothing earlier.
   */
  private PublishRelay<Result> results = PublishRelay.create();

  @Inject public RealUpdateCustomerFlow() {
  }

  @NotNull @Override
  public RegisterTreeKey getFirstScreen(
      @NotNull RegisterTreeKey successResultKey,
      @NotNull UpdateCustomerResultKey failureResultKey,
      @NotNull Type type,
      @NotNull ContactValidationType contactValidationType,
      @Nullable CrmScopeType crmScopeType,
      @NotNull Contact contact) {
    // Packs every argument into one scope, so all screens under UpdateCustomerScreenV2 share them;
    // crmScopeType may be null.
    UpdateCustomerScope scope =
        new UpdateCustomerScope(
            successResultKey,
            failureResultKey,
            type,
            contactValidationType,
            crmScopeType,
            contact);

    return new UpdateCustomerScreenV2(scope);
  }

  @NotNull @Override public Observable<Result> results() {
    return results;
  }

  @Override public void emitResult(@NotNull Result result) {
    results.accept(result);
  }
}
