package com.squareup.ui.invoices;

import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

/** Holds {@link InvoiceSentSavedView} for the life of its screen. */
@SingleIn(InvoiceSentSavedScreen.class)
public class InvoiceSentSavedPresenter extends ViewPresenter<InvoiceSentSavedView> {
  @Inject InvoiceSentSavedPresenter() {
  }
}
