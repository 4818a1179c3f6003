/*
 * Workflow contract that takes OrderPaymentProps, emits OrderPaymentOutput and renders screens
 * keyed by their PosLayering layer.
 */
package com.squareup.checkoutflow.core.orderscnpspike

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

interface OrderPaymentWorkflow : Workflow<
    OrderPaymentProps,
    OrderPaymentOutput,
    Map<PosLayering, Screen<*, *>>>
