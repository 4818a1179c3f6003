package com.squareup.ui.main;

import com.squareup.ui.crm.flow.CrmScope;

/**
 * Implemented by the main activity component of the Reader SDK: makes the component of the API's
 * card-on-file customer scope (CrmScope of type ADD_CARD_TO_CUSTOMER), which only CrmScope's
 * component factory asks for.
 */
public interface CrmScopeApiCardOnFileParentComponent {
  CrmScope.ApiCardOnFileBootstrapComponent apiCrmScope(
      CrmScope.ApiCardOnFileBootstrapModule module);
}
