package com.squareup.ui.activity;

import com.squareup.ui.main.RegisterTreeKey;

/** A screen of a refund, shown inside its {@link IssueRefundScope}: the scope is its parent key. */
public abstract class InIssueRefundScope extends RegisterTreeKey {
  protected final IssueRefundScope parentKey;

  protected InIssueRefundScope(IssueRefundScope parentKey) {
    this.parentKey = parentKey;
  }

  @Override public IssueRefundScope getParentKey() {
    return parentKey;
  }
}
