package com.squareup.shared.catalog.engines;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Enum indicating possible availability of an item option value. An item option
 * can have multiple item option values, and a client can indicate choices for
 * one or more item options, so this shows the status of item option values.
 */
@ObjectiveCName("CTGSharedItemOptionValueState")
public enum ItemOptionValueState {
  /** The item option value is not used by any variation and should not be shown to user. */
  HIDDEN,

  /** The item option value can't be selected with the current selections. */
  UNSELECTABLE,

  /** The item option value hasn't been selected yet but can be. */
  SELECTABLE,

  /** The item option value has been selected. */
  SELECTED
}
