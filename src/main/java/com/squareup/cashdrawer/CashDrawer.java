package com.squareup.cashdrawer;

/** A cash drawer attached to the device. */
public interface CashDrawer {
  /** Why a drawer stopped being available. */
  enum DisconnectReason {
    DISCONNECTED,
    FAILED_TO_CONNECT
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
