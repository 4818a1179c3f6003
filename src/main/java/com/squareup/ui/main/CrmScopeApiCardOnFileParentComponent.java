package com.squareup.ui.main;

/**
 * Implemented by the main activity component of the Reader SDK: makes the component of the API's
 * card-on-file customer scope (CrmScope of type ADD_CARD_TO_CUSTOMER). Its one member,
 * {@code CrmScope.ApiCardOnFileBootstrapComponent apiCrmScope(CrmScope.ApiCardOnFileBootstrapModule)},
 * which only CrmScope's component factory calls, comes with CrmScope: that scope is not built yet.
 */
public interface CrmScopeApiCardOnFileParentComponent {
}
