/*
 * Exposes the buyer checkout launcher as a stateful V2 workflow through the legacy adapter, using
 * the injected renderer for screens. The adapter is built once per instance and returned on every
 * call. Its state is saved with toSnapshot and restored by parsing the snapshot bytes with
 * fromSnapshot.
 */
package com.squareup.buyercheckout

import com.squareup.tenderpayment.TenderPaymentResult
import javax.inject.Inject
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacyintegration.LegacyWorkflowAdapter
import shadow.com.squareup.workflow.legacyintegration.asV2Workflow

class RealBuyerCheckoutV2Workflow @Inject constructor(
    buyerCheckoutLauncher: BuyerCheckoutLauncher,
    buyerCheckoutRenderer: BuyerCheckoutRenderer
) : BuyerCheckoutV2Workflow {

    private val workflow: LegacyWorkflowAdapter<BuyerCheckoutState, BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult, Screen<*, *>> =
        buyerCheckoutLauncher.asV2Workflow(
            buyerCheckoutRenderer,
            { it.toSnapshot() },
            { BuyerCheckoutState.fromSnapshot(it.bytes) })

    override fun asStatefulWorkflow(): LegacyWorkflowAdapter<BuyerCheckoutState, BuyerCheckoutState, BuyerCheckoutEvent, TenderPaymentResult, Screen<*, *>> =
        workflow
}
