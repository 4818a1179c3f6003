/*
 * Renders the void/comp reason picker: an action bar with cancel and primary buttons, optional
 * help text, a header and a group of checkable reason rows. The view holds no logic of its own.
 * Clicks and check changes go to the injected VoidCompPresenter, and the presenter pushes text,
 * enabled state, reasons and the checked index back through the setters. The presenter is given
 * this view when the view attaches and releases it when the view detaches.
 */
package com.squareup.configure.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.container.ContainerKt;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.CheckableGroups;
import com.squareup.util.Views;
import com.squareup.widgets.CheckableGroup;

import java.util.List;

import javax.inject.Inject;

public class VoidCompView extends LinearLayout implements HasSpot {
  public interface Component {
    void inject(VoidCompView view);
  }

  @Inject VoidCompPresenter presenter;

  private SquareGlyphView actionBarCancelButton;
  private TextView actionBarCancelButtonText;
  private TextView actionBarPrimaryButton;
  private TextView helpText;
  private TextView reasonHeader;
  private CheckableGroup reasonRadios;

  public VoidCompView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so the presenter is set before onFinishInflate wires
    // listeners and before attach calls takeView.
    Components.component(context, VoidCompView.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The child view fields stay null until bindViews runs, so it must come before the listeners
    // below are set.
    bindViews();

    // The debounced listener drops rapid repeat taps, so one quick double tap does not cancel or
    // submit twice.
    actionBarCancelButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onCancelClicked();
      }
    });
    actionBarPrimaryButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onPrimaryClicked();
      }
    });
    // The index goes to the presenter, which turns any out-of-range value into -1 and disables the
    // primary button in that case.
    reasonRadios.setOnCheckedChangeListener((group, checkedIndex, checkedId) -> {
      presenter.onCheckedIndexChanged(checkedIndex);
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The presenter fills this view only while it holds it, so takeView must come after the
    // children are bound.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detaches, so the presenter stops calling into it
    // first.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void setPrimaryButtonEnabled(boolean isEnabled) {
    actionBarPrimaryButton.setEnabled(isEnabled);
  }

  public void setPrimaryButtonText(CharSequence text) {
    actionBarPrimaryButton.setText(text);
  }

  public void setActionBarCancelButtonText(CharSequence text) {
    actionBarCancelButtonText.setText(text);
  }

  public void setHelpTextVisibleOrGone(boolean isVisible) {
    Views.setVisibleOrGone(helpText, isVisible);
  }

  public void setHelpText(CharSequence text) {
    helpText.setText(text);
  }

  public void setReasonHeader(CharSequence text) {
    reasonHeader.setText(text);
  }

  public int getCheckedReasonIndex() {
    // This returns the group's checked id, and VoidCompPresenter.getCheckedReason uses it directly
    // as an index into its reason cache.
    return reasonRadios.getCheckedId();
  }

  public void populateReasons(List<String> reasonLabels) {
    CheckableGroups.addAsRows(LayoutInflater.from(getContext()), reasonRadios, reasonLabels, true);
  }

  public void setCheckedIndex(int index) {
    reasonRadios.check(index);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    // Tablets grow over the current screen, while other devices place this view below it.
    return ContainerKt.getDevice(context).isTablet() ? Spots.GROW_OVER : Spots.BELOW;
  }

  private void bindViews() {
    actionBarCancelButton = Views.findById(this, R.id.void_comp_cancel_button);
    actionBarCancelButtonText = Views.findById(this, R.id.void_comp_cancel_button_text);
    actionBarPrimaryButton = Views.findById(this, R.id.void_comp_primary_button);
    helpText = Views.findById(this, R.id.void_comp_help_text);
    reasonHeader = Views.findById(this, R.id.void_comp_reason_header);
    reasonRadios = Views.findById(this, R.id.void_comp_reason_radios);
  }
}
