/*
 * Shows an applet's sections as a ListView whose rows all come from AppletSectionsListPresenter:
 * count, titles, selected state and an asynchronous value text per row. The view injects the
 * presenter in its constructor, installs a click listener and attaches itself to the presenter
 * when added to a window, and drops itself on removal. The presenter must call createAdapter
 * before refreshAdapter, since the adapter is null until then. The value text color comes from the
 * sq_valueColor styled attribute, if set.
 */
package com.squareup.applet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.LayoutRes;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

/**
 * Lists the sections of an applet. With checkable rows, the selected section is highlighted.
 */
public class AppletSectionsListView extends ListView {
  @Inject AppletSectionsListPresenter presenter;

  private ColorStateList colorStateList;

  private SectionsAdapter adapter;

  public AppletSectionsListView(Context context, AttributeSet attr) {
    super(context, attr);
    Components.component(context, Component.class).inject(this);

    TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AppletSectionsListView);
    colorStateList = a.getColorStateList(R.styleable.AppletSectionsListView_sq_valueColor);
    a.recycle();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Row clicks hide the soft keyboard before handing the position to the presenter.
    setOnItemClickListener((adapter, view, position, id) -> {
      Views.hideSoftKeyboard(adapter);
      presenter.onSectionClicked(position);
    });
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void refreshAdapter() {
    adapter.notifyDataSetChanged();
  }

  public void createAdapter() {
    // The checkable choice is fixed when the adapter is built; calling createAdapter again is the
    // way to switch row layouts.
    adapter = new SectionsAdapter(presenter.useCheckableRows());
    setAdapter(adapter);
  }

  public void scrollToSection(int position) {
    setSelection(position);
  }

  /**
   * Subclasses may override these layouts; the adapter casts each inflated root to SmartLineRow.
   */
  @LayoutRes protected int appletSidebarRow() {
    return R.layout.applet_sidebar_row;
  }

  @LayoutRes protected int appletListRow() {
    return R.layout.applet_list_row;
  }

  private class SectionsAdapter extends BaseAdapter {
    private boolean checkableRows;

    SectionsAdapter(boolean checkableRows) {
      this.checkableRows = checkableRows;
    }

    @Override public int getCount() {
      return presenter.getSectionCount();
    }

    @Override public AppletSection getItem(int position) {
      return presenter.getEntry(position).getSection();
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View row, ViewGroup parent) {
      SmartLineRow smartLineRow = (SmartLineRow) row;
      // Checkable rows use the sidebar layout and are activated for the selected section; plain
      // rows use the list layout and never set activation.
      if (checkableRows) {
        if (row == null) {
          smartLineRow = (SmartLineRow) Views.inflate(appletSidebarRow(), parent);
        }
        smartLineRow.setActivated(presenter.isSectionSelected(position));
      } else {
        if (row == null) {
          smartLineRow = (SmartLineRow) Views.inflate(appletListRow(), parent);
        }
      }

      smartLineRow.setTitleText(presenter.getSectionName(position));

      Rx2Views.disposeOnDetachNow(smartLineRow);
      SmartLineRow finalSmartLineRow = smartLineRow;
      Rx2Views.disposeOnDetach(smartLineRow, () ->
              presenter.getSectionValue(position).subscribe((String value) -> {
                // A blank value hides the value area; otherwise the text is shown and, if the
                // styled attribute supplied a color list, recolored.
                if (Strings.isBlank(value)) {
                  finalSmartLineRow.setValueVisible(false);
                } else {
                  finalSmartLineRow.setValueVisible(true);
                  finalSmartLineRow.setValueText(value);
                  if (colorStateList != null) {
                    finalSmartLineRow.setValueColorStateList(colorStateList);
                  }
                }
              })
      );

      // The presenter is told the position is displayed through Views.waitForMeasure rather than
      // straight away, once per getView call.
      Views.waitForMeasure(smartLineRow, (v, width, height) -> {
        presenter.rowDisplayed(position);
      });
      return smartLineRow;
    }
  }

  public interface Component {
    void inject(AppletSectionsListView view);
  }

}
