package com.squareup.ui.buyer.emv;

import com.squareup.ui.main.RegisterTreeKey;

/**
 * Base of the keys whose parent is an {@link EmvScope}.
 */
public abstract class InEmvScope extends RegisterTreeKey {
  public final EmvScope emvPath;

  protected InEmvScope(EmvScope emvPath) {
    this.emvPath = emvPath;
  }

  @Override public EmvScope getParentKey() {
    return emvPath;
  }
}
