package com.squareup.applet;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Masters;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.settings.LocalSetting;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Captures logic around which section of an applet to show, in 2 steps.
 * <ol>
 * <li> Decides which section to display
 * <li> Decides the initial screen of that section
 * </ol>
 */
public class AppletEntryPoint {

  private final Set<AppletSection> allSections;
  private final AppletSection defaultSection;
  private final LocalSetting<String> selectedSectionSetting;
  private final PermissionGatekeeper gatekeeper;

  public AppletEntryPoint(LocalSetting<String> selectedSectionSetting, PermissionGatekeeper gatekeeper,
      AppletSection defaultSection, AppletSection... extraSections) {
    this.selectedSectionSetting = selectedSectionSetting;
    this.gatekeeper = gatekeeper;
    this.defaultSection = defaultSection;

    // LinkedHashSet keeps insertion order, so the default section is always first when
    // getInitialScreen falls back; an extra section equal to one already added is dropped.
    Set<AppletSection> tmp = new LinkedHashSet<>();
    tmp.add(defaultSection);
    Collections.addAll(tmp, extraSections);
    allSections = Collections.unmodifiableSet(tmp);
  }

  public Set<AppletSection> getAllSections() {
    return allSections;
  }

  /** Remember which section we go to next time this applet becomes active. */
  public void setSelectedSection(AppletSection section) {
    setSelectedSection(section.getClass());
  }

  /** Remember which section we go to next time this applet becomes active. */
  public void setSelectedSection(Class<? extends AppletSection> sectionClass) {
    selectedSectionSetting.set(sectionClass.getName());
  }

  /**
   * Returns the initial screen of the preferred section, ignoring access checks, allowing callers
   * to implement their own logic.
   */
  public ContainerTreeKey getInitialScreenWithoutAccessChecking() {
    return getPreferredSection().getInitialScreen();
  }

  /**
   * Returns the initial screen of the best section, honoring both visibility and access checks.
   */
  public ContainerTreeKey getInitialScreen() {
    AppletSection preferred = getPreferredSection();
    if (canAccess(preferred) && preferred.getAccessControl().determineVisibility()) {
      return preferred.getInitialScreen();
    }

    // Fallback walks sections in constructor order, default first, and saves the first one that
    // passes both checks so later calls go straight to it.
    for (AppletSection section : allSections) {
      if (canAccess(section) && section.getAccessControl().determineVisibility()) {
        setSelectedSection(section); // Override what the user saved.
        return section.getInitialScreen();
      }
    }

    // Reached only when every section fails the access or visibility check; getRedirect can also
    // end here, because it calls this method.
    throw new IllegalStateException("Applet has no visible and allowed sections!");
  }

  private AppletSection getPreferredSection() {
    // With nothing saved, the default section's class name is used; a saved name that matches no
    // section also falls through to the default.
    String preferredClassName = selectedSectionSetting.get(defaultSection.getClass().getName());
    for (AppletSection section : allSections) {
      if (preferredClassName.equals(section.getClass().getName())) {
        return section;
      }
    }
    return defaultSection;
  }

  /**
   * Determines if the given key should be replaced by another initial screen because the user
   * cannot access or see its section.
   */
  @Nullable public ContainerTreeKey getRedirect(ContainerTreeKey key) {
    Class<?> sectionClass = Masters.getSection(key);
    if (sectionClass == null) return null; // Not a section, can't redirect.

    for (AppletSection section : allSections) {
      // Matches on the exact runtime class, so a subclass of the section class does not count as
      // that section.
      if (section.getClass() == sectionClass) {
        if (!canAccess(section) || !section.getAccessControl().determineVisibility()) {
          return getInitialScreen();
        }
      }
    }

    return null;
  }

  private boolean canAccess(AppletSection section) {
    // Unrestricted sections pass without any permission lookup.
    return !section.isRestricted()
        || gatekeeper.hasAnyPermission(section.getAccessControl().getPermissions());
  }
}
