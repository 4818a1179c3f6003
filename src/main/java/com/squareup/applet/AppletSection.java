package com.squareup.applet;

import com.squareup.container.ContainerTreeKey;

/** One section of an applet: its first screen and who may see and open it. */
public abstract class AppletSection {
  private final SectionAccess accessControl;

  protected AppletSection(SectionAccess accessControl) {
    this.accessControl = accessControl;
  }

  public abstract ContainerTreeKey getInitialScreen();

  public SectionAccess getAccessControl() {
    return accessControl;
  }

  /** Restricted sections need one of their permissions; the others open for everyone. */
  public boolean isRestricted() {
    return !accessControl.getPermissions().isEmpty();
  }
}
