/*
 * Hosts the main nav drawer: a list of item rows plus a container for at most one row pinned to
 * the bottom. It injects its presenter in the constructor, hands itself to the presenter while
 * attached to a window, and forwards drawer open and close events to it. The presenter fills the
 * drawer through clearDrawer and addItem, then addresses rows by index, counting main-list rows
 * and the bottom row together in the order they were added. The drawer starts locked closed until
 * unlockDrawer is called.
 */
package com.squareup.applet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WorkaroundDrawerLayout;
import com.squareup.util.Views;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The drawer layout used by our main nav menu.
 */
public class AppletsDrawerLayout extends WorkaroundDrawerLayout {
  @Inject AppletsDrawerPresenter appletsDrawerPresenter;

  private ViewGroup mainItemsList;
  private ViewGroup bottomItem;

  public AppletsDrawerLayout(Context context, AttributeSet attr) {
    super(context, attr);
    Components.component(context, ParentComponent.class).inject(this);

    setScrimColor(getResources().getColor(R.color.marin_screen_scrim));

    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

    lockDrawerInitially();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The two containers are looked up only here, after inflation, so addItem and clearDrawer must
    // not run before onFinishInflate.
    mainItemsList = Views.findById(this, R.id.applets_main_list);
    bottomItem = Views.findById(this, R.id.applets_bottom_container);

    addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override public void onDrawerOpened(View drawerView) {
        appletsDrawerPresenter.onDrawerOpened(AppletsDrawerLayout.this);
      }

      @Override public void onDrawerClosed(View drawerView) {
        appletsDrawerPresenter.onDrawerClosed();
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    appletsDrawerPresenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Drops the view before the superclass detaches, the reverse of the attach order.
    appletsDrawerPresenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void clearDrawer() {
    mainItemsList.removeAllViews();
    bottomItem.removeAllViews();
    // Clearing the index list along with the containers keeps itemAt and setSelectedItem positions
    // matching the new rows.
    combinedList.clear();
  }

  private List<AppletsDrawerItem> combinedList = new ArrayList<>();

  AppletsDrawerItem addItem(boolean fixedToBottom) {
    AppletsDrawerItem result = new AppletsDrawerItem(getContext());

    if (fixedToBottom) {
      // A second bottom item throws rather than stacking under the first.
      if (bottomItem.getChildCount() > 0) {
        throw new IllegalStateException(
            "There can be only one applet fixed to the bottom of the drawer.");
      }
      bottomItem.addView(result);
    } else {
      mainItemsList.addView(result);
    }

    combinedList.add(result);
    return result;
  }

  AppletsDrawerItem itemAt(int index) {
    return combinedList.get(index);
  }

  /**
   * Marks only the row at index selected and all others unselected; an index outside the list
   * leaves every row unselected.
   */
  void setSelectedItem(int index) {
    for (int i = 0; i < combinedList.size(); i++) {
      combinedList.get(i).setSelected(i == index);
    }
  }

  void closeDrawer() {
    appletsDrawerPresenter.closeDrawer();
  }

  /**
   * Locks using absolute LEFT gravity, while the initial lock uses START, which differs in
   * right-to-left layouts; unlockDrawer releases both so either lock is undone.
   */
  @SuppressLint("RtlHardcoded") protected void lockDrawer() {
    setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
  }

  private void lockDrawerInitially() {
    setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
  }

  @SuppressLint("RtlHardcoded") protected void unlockDrawer() {
    setDrawerLockMode(LOCK_MODE_UNLOCKED, Gravity.LEFT);
    setDrawerLockMode(LOCK_MODE_UNLOCKED, GravityCompat.START);
  }

  /**
   * Announces the applet name to accessibility services.
   */
  protected void announceAppletNameForAccessibility(String appletName) {
    final View rootView = getRootView();
    // Replaces any earlier delegate on the root view, so only the latest applet name is prepended,
    // and it keeps being prepended to later window-state events too.
    rootView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override public boolean dispatchPopulateAccessibilityEvent(View host,
          AccessibilityEvent event) {
        boolean toReturn = super.dispatchPopulateAccessibilityEvent(host, event);
        // Put the applet name first in window state change events.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
          event.getText().add(0, appletName);
        }
        return toReturn;
      }
    });
    rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
  }

  public interface ParentComponent {
    void inject(AppletsDrawerLayout appletsDrawerLayout);
  }
}
