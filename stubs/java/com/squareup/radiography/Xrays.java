// Stand-in for Radiography 1.x's Xrays (com.squareup.radiography), which no registry serves here
// (2.x has another API): written from the tree's one call, Xrays.create().scanAllWindows().
package com.squareup.radiography;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Writes the view hierarchies of the app's windows as text, one indented line per view. */
public final class Xrays {
  private Xrays() {
  }

  public static Xrays create() {
    return new Xrays();
  }

  /** Every window's hierarchy; empty when no window is found. */
  public String scanAllWindows() {
    StringBuilder text = new StringBuilder();
    for (View root : rootViews()) {
      scan(root, text);
    }
    return text.toString();
  }

  /** The root views of the app's windows, from the platform's window manager. */
  static List<View> rootViews() {
    try {
      Class<?> global = Class.forName("android.view.WindowManagerGlobal");
      Method getInstance = global.getMethod("getInstance");
      Field views = global.getDeclaredField("mViews");
      views.setAccessible(true);
      @SuppressWarnings("unchecked")
      List<View> roots = (List<View>) views.get(getInstance.invoke(null));
      return roots == null ? Collections.<View>emptyList() : new ArrayList<>(roots);
    } catch (ReflectiveOperationException e) {
      return Collections.emptyList();
    }
  }

  static void scan(View root, StringBuilder text) {
    append(root, 0, text);
  }

  private static void append(View view, int depth, StringBuilder text) {
    for (int i = 0; i < depth; i++) text.append("  ");
    text.append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID) {
      try {
        text.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
      } catch (RuntimeException e) {
        text.append(" id=").append(view.getId());
      }
    }
    text.append(" ").append(view.getWidth()).append('x').append(view.getHeight());
    if (view.getVisibility() != View.VISIBLE) text.append(" GONE-OR-INVISIBLE");
    text.append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        append(group.getChildAt(i), depth + 1, text);
      }
    }
  }
}
