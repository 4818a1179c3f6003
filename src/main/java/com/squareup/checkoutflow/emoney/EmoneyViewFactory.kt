/*
 * Maps each e-money screen key to how it is shown. The brand selection and payment processing
 * screens are inflated from their layouts through the inflater qualified with
 * @EmoneyPaymentProcessing, and each is driven by a coordinator built from the stream of screens
 * for its key. The payment cancel screen and the miryo cancel screen are shown as dialogs from
 * their own factories. The miryo cancel screen is bound by its class rather than by a key. The
 * factories passed in are only used inside these binding lambdas.
 */
package com.squareup.checkoutflow.emoney

import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionCoordinator
import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionScreen
import com.squareup.checkoutflow.emoney.miryo.MiryoCancelDialogFactory
import com.squareup.checkoutflow.emoney.miryo.MiryoCancelScreen
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingCancelDialogFactory
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingCancelScreen
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingCoordinator
import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingScreen
import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.InflaterDelegate
import shadow.com.squareup.workflow.legacy.Screen

/**
 * The e-money screens: brand selection, the tap and processing screen (payment, miryo and balance
 * check), and the two dialogs that confirm leaving a payment.
 */
internal class EmoneyViewFactory @Inject constructor(
  brandSelectionCoordinatorFactory: EmoneyBrandSelectionCoordinator.Factory,
  paymentProcessingCoordinatorFactory: EmoneyPaymentProcessingCoordinator.Factory,
  paymentProcessingCancelDialogFactory: EmoneyPaymentProcessingCancelDialogFactory.Factory,
  miryoCancelDialogFactory: MiryoCancelDialogFactory.Factory,
  @EmoneyPaymentProcessing inflaterDelegate: InflaterDelegate
) : AbstractWorkflowViewFactory(
    bindLayout(
        EmoneyBrandSelectionScreen.KEY, R.layout.emoney_brand_selection_view,
        inflater = inflaterDelegate
    ) { brandSelectionCoordinatorFactory.create(it) },
    bindLayout(
        EmoneyPaymentProcessingScreen.KEY, R.layout.emoney_payment_processing_view,
        inflater = inflaterDelegate
    ) { paymentProcessingCoordinatorFactory.create(it) },
    bindDialog(EmoneyPaymentProcessingCancelScreen.KEY) {
      // An identity map that only widens the stream's element type to
      // Screen<EmoneyPaymentProcessingCancelScreen, *>, so it fits the dialog factory's parameter;
      // each screen passes through unchanged.
      paymentProcessingCancelDialogFactory.create(
          it.map<Screen<EmoneyPaymentProcessingCancelScreen, *>> { screen -> screen }
      )
    },
    bindDialog(MiryoCancelScreen::class) { miryoCancelDialogFactory.create(it) }
)
