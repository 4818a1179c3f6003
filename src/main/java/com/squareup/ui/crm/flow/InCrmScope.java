package com.squareup.ui.crm.flow;

import com.squareup.ui.main.RegisterTreeKey;

/**
 * A screen shown inside a customer scope ({@link CrmScope}): the scope is its parent key.
 */
public abstract class InCrmScope extends RegisterTreeKey {
  public final RegisterTreeKey crmPath;

  protected InCrmScope(RegisterTreeKey crmPath) {
    this.crmPath = crmPath;
  }

  @Override public Object getParentKey() {
    return crmPath;
  }
}
