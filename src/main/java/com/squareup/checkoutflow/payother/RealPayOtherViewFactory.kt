/*
 * Binds PayOtherScreen to the pay_other_tender_layout resource, and builds a layout runner for
 * each view it is given through the injected PayOtherLayoutRunner.Factory.
 */
package com.squareup.checkoutflow.payother

import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

class RealPayOtherViewFactory @Inject constructor(
  payOtherLayoutRunnerFactory: PayOtherLayoutRunner.Factory
) : PayOtherViewFactory, AbstractWorkflowViewFactory(
  bindLayout(PayOtherScreen::class, R.layout.pay_other_tender_layout) { view ->
    payOtherLayoutRunnerFactory.create(view)
  }
)
