package com.squareup.orderentry;

/** Whether the switch-employees tooltip is still to be shown. */
public enum SwitchEmployeesTooltipEnabled {
  ENABLED,
  DISABLED
}
