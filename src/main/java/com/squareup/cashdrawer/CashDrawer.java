package com.squareup.cashdrawer;

/** A cash drawer attached to the device. */
public interface CashDrawer {
  /** Why a drawer stopped being available. */
  enum DisconnectReason {
    DISCONNECTED("CASH_DRAWER_DISCONNECTED"),
    FAILED_TO_CONNECT("CASH_DRAWER_FAILED_TO_CONNECT");

    /** The action name a disconnect is logged under. */
    public final String value;

    DisconnectReason(String value) {
      this.value = value;
    }
  }

  /** Told when the drawer becomes available or stops being available. */
  interface Listener {
    void drawerAvailable();

    void drawerUnavailable(DisconnectReason reason);
  }

  /** Replaces the listener set earlier. */
  void setListener(Listener listener);

  boolean isAvailable();

  boolean isDrawerOpen();

  void openDrawer();

  String getName();
}
