/*
 * Injects its screen's presenter from the context's component and hands itself to that presenter
 * once its children are inflated, dropping itself on detach.
 */
package com.squareup.ui.invoices;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/** The view of {@link InvoiceSentSavedScreen}: the buyer flow's end for an invoice payment. */
public class InvoiceSentSavedView extends LinearLayout {

  @Inject InvoiceSentSavedPresenter presenter;

  public InvoiceSentSavedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must carry InvoiceSentSavedScreen's component for injection to succeed.
    Components.component(context, InvoiceSentSavedScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // The view is taken once its children exist, so the presenter never sees a half-built view.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }
}
