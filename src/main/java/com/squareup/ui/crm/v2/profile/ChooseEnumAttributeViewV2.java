/*
 * Renders the enum attribute screen as an action bar plus a checkable group whose row ids are
 * option positions. It is injected with the screen's presenter at construction and hands itself to
 * the presenter while attached to the window. New checks are reported as onEnumSelected, and taps
 * on an already checked row as onEnumReselected. Check changes the view makes itself are not
 * reported back.
 */
package com.squareup.ui.crm.v2.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.CheckableGroups;
import com.squareup.util.Views;
import com.squareup.widgets.CheckableGroup;

import java.util.List;

import javax.inject.Inject;

public class ChooseEnumAttributeViewV2 extends LinearLayout {
  private ActionBarView actionBar;
  private CheckableGroup enumOptions;

  // Set while the view changes the checked state of [enumOptions] itself, so that the resulting
  // onCheckChange event isn't reported back to the [Presenter].
  private boolean suppressCheckChangeEvent;

  @Inject ChooseEnumAttributeScreenV2.Presenter presenter;

  public ChooseEnumAttributeViewV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    ChooseEnumAttributeScreenV2.Component component =
        Components.component(context, ChooseEnumAttributeScreenV2.Component.class);
    component.inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    actionBar = Views.findById(this, R.id.stable_action_bar);
    enumOptions = Views.findById(this, R.id.crm_enum_options);

    // checkedId is the option's position, because addEnumOptions uses each index as the row id.
    enumOptions.setOnCheckedChangeListener((group, checkedId, clicked) -> {
      if (!suppressCheckChangeEvent) {
        presenter.onEnumSelected(checkedId);
      }
    });
    // Tapping a checked row removes its value in the presenter first, then unchecks it with events
    // suppressed so the uncheck is not reported as a new selection.
    enumOptions.setOnCheckedClickListener((group, id) -> {
      presenter.onEnumReselected(id);
      suppressCheckChangeEvent = true;
      enumOptions.uncheck(id);
      suppressCheckChangeEvent = false;
      return true;
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter configures and fills this view only after it takes the view.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void addEnumOptions(List<String> enumOptions) {
    LayoutInflater inflater = LayoutInflater.from(getContext());

    for (int i = 0; i < enumOptions.size(); i++) {
      // Each row's id is its index, which is how presenter callbacks map back to
      // definition.enum_values.
      CheckableGroups.addCheckableRow(inflater, this.enumOptions, i, enumOptions.get(i), false);
    }
  }

  void setCheckedOption(int position) {
    suppressCheckChangeEvent = true;
    enumOptions.check(position);
    suppressCheckChangeEvent = false;
  }

  void setSingleChoiceMode(boolean singleChoiceMode) {
    enumOptions.setSingleChoiceMode(singleChoiceMode);
  }

}
