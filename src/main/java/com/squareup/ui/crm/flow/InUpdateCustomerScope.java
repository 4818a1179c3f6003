package com.squareup.ui.crm.flow;

import com.squareup.ui.main.RegisterTreeKey;

/** Base of the screens that live inside an {@link UpdateCustomerScope}. */
public abstract class InUpdateCustomerScope extends RegisterTreeKey {
  public final UpdateCustomerScope updateCustomerScope;

  protected InUpdateCustomerScope(UpdateCustomerScope updateCustomerScope) {
    this.updateCustomerScope = updateCustomerScope;
  }

  @Override public Object getParentKey() {
    return updateCustomerScope;
  }
}
