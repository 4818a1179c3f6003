package com.squareup.ui.activity;

import com.squareup.ui.main.RegisterTreeKey;

/** A screen over bulk settle: {@link BulkSettleScope} is its parent key. */
public abstract class InBulkSettleScope extends RegisterTreeKey {
  @Override public BulkSettleScope getParentKey() {
    return BulkSettleScope.INSTANCE;
  }
}
