/*
 * Base for applets whose screens form the root of the back stack. activate replaces the
 * container's history, passing this object as the history factory. pushActivationScreen instead
 * goes forward, with an anonymous factory that stacks the applet's screens on the incoming
 * history. getPermissions derives the required permissions from the visible sections of the entry
 * point. Subclasses supply the screens through getHomeScreens.
 */
package com.squareup.applet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Histories;
import com.squareup.permissions.Permission;
import com.squareup.ui.main.HistoryFactory;
import com.squareup.ui.main.Home;
import com.squareup.ui.main.HomeKt;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import shadow.flow.Direction;
import shadow.flow.History;

/**
 * An applet that provides the root of its own backstack when shown. Override this class if you
 * want to manage your applet's history yourself.
 */
public abstract class HistoryFactoryApplet extends Applet implements HistoryFactory {

  protected final Lazy<PosContainer> container;

  protected HistoryFactoryApplet(Lazy<PosContainer> container) {
    this.container = container;
    appletEntryPoint = null;
  }

  protected HistoryFactoryApplet(
      Lazy<PosContainer> container,
      @Nullable AppletEntryPoint appletEntryPoint
  ) {
    this.container = container;
    this.appletEntryPoint = appletEntryPoint;
  }

  @Override public final void activate() {
    container.get().resetHistory(this, Direction.REPLACE);
  }

  @Override public final void pushActivationScreen() {
    // Unlike createHistory below, this factory does not rebuild the home screens first; it stacks
    // only the applet's screens and reuses this applet's permissions.
    final HistoryFactory historyFactory = new HistoryFactory() {
      @NonNull @Override public History createHistory(@NonNull Home home, @Nullable History history) {
        List<ContainerTreeKey> screens = HistoryFactoryApplet.this.getHomeScreens(history);
        // With no incoming history, the new stack holds just the applet's screens, added in list
        // order.
        if (history == null) {
          History.Builder builder = History.emptyBuilder();
          builder.addAll(screens);
          return builder.build();
        } else {
          return Histories.pushStack(history, screens).getFirst();
        }
      }

      @Nullable @Override public Set<Permission> getPermissions() {
        return HistoryFactoryApplet.this.getPermissions();
      }
    };
    container.get().resetHistory(historyFactory, Direction.FORWARD);
  }

  /**
   * With no outgoing history this starts from home's history; otherwise it pushes home's screens
   * onto the outgoing one, and then pushes this applet's screens on top. Both lists are reversed
   * before pushStack, while the builder path in pushActivationScreen adds its screens without
   * reversing.
   */
  @NonNull @Override public final History createHistory(@NotNull Home home, @Nullable History outgoing) {
    History history =
        outgoing == null ? HomeKt.getHomeHistory(home, null)
            : Histories.pushStack(outgoing, reverse(home.getHomeScreens(outgoing)))
                .getFirst();
    return Histories.pushStack(history, reverse(getHomeScreens(outgoing)))
        .getFirst();
  }

  private static <T> List<T> reverse(List<T> screens) {
    // Copies before reversing, so the caller's list is left unchanged.
    List<T> reversed = new ArrayList<>(screens);
    Collections.reverse(reversed);
    return reversed;
  }

  @Nullable public String getIntentScreenExtra() {
    return null;
  }

  @Nullable @Override public Set<Permission> getPermissions() {
    // An applet without an entry point requires no permission.
    if (appletEntryPoint == null) {
      return null;
    }
    Set<Permission> permissions = new HashSet<>();
    Set<AppletSection> allSections = appletEntryPoint.getAllSections();
    for (AppletSection section : allSections) {
      SectionAccess accessControl = section.getAccessControl();
      // Hidden sections contribute nothing. For example, visible sections needing {X} and {Y} give
      // {X, Y}, but if either visible section needs an empty set the result is null.
      if (accessControl.determineVisibility()) {
        Set<Permission> sectionPermissions = accessControl.getPermissions();
        if (sectionPermissions.isEmpty()) {
          // A visible section needs no permission, so the applet itself needs none either.
          return null;
        }
        permissions.addAll(sectionPermissions);
      }
    }
    // Returns null, not an empty set, to mean no permission is required.
    return permissions.isEmpty() ? null : permissions;
  }

  protected abstract List<ContainerTreeKey> getHomeScreens(@Nullable History outgoing);

  @Nullable protected final AppletEntryPoint appletEntryPoint;
}
