package com.squareup.applet;

import com.squareup.permissions.Permission;

import java.util.Set;

/** Who may see and open an applet section. */
public interface SectionAccess {
  /** Whether the section is shown at all. */
  boolean determineVisibility();

  /** The permissions that open the section (any one of them); empty when it needs none. */
  Set<Permission> getPermissions();
}
