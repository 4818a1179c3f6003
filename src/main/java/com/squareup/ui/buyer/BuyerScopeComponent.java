package com.squareup.ui.buyer;

/**
 * The component of the buyer scope, in which the buyer's part of a payment runs. Its members (the
 * scope runner, the passcode gatekeeper, the EMV scope's component) come with the buyer scope's
 * screens, which are not in the build yet.
 */
@dagger.Subcomponent
public interface BuyerScopeComponent {
  interface ParentComponent {
    BuyerScopeComponent buyerScopeComponent();
  }
}
