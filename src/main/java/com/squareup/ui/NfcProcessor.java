package com.squareup.ui;

import com.squareup.dagger.SingleInMainActivity;
import javax.inject.Inject;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Routes contactless (NFC) reader events to whoever registered for them last, for as long as the
 * registering scope lives.
 */
@SingleInMainActivity
public class NfcProcessor {
  /** Receives the authorization request of a tapped card. */
  public interface NfcAuthDelegate {
    void onNfcAuthorizationRequestReceived(NfcAuthData authData);
  }

  /** Takes over the payment completion listener while registered. */
  public interface NfcListenerOverrider {
    void setPaymentCompletionListener();

    void unsetPaymentCompletionListener();
  }

  private NfcAuthDelegate nfcAuthDelegate;
  private NfcListenerOverrider nfcListenerOverrider;

  @Inject public NfcProcessor() {
  }

  /** {@code delegate} gets the auth requests until {@code scope} exits. */
  public void registerNfcAuthDelegate(MortarScope scope, final NfcAuthDelegate delegate) {
    nfcAuthDelegate = delegate;
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        if (nfcAuthDelegate == delegate) nfcAuthDelegate = null;
      }
    });
  }

  /** {@code overrider} sets its completion listener now and unsets it when {@code scope} exits. */
  public void registerNfcListener(MortarScope scope, final NfcListenerOverrider overrider) {
    nfcListenerOverrider = overrider;
    overrider.setPaymentCompletionListener();
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        if (nfcListenerOverrider == overrider) {
          nfcListenerOverrider = null;
          overrider.unsetPaymentCompletionListener();
        }
      }
    });
  }
}
