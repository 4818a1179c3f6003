/*
 * Supplies do-nothing Dagger bindings for the order payment types: a starter whose start ignores
 * its props, and a workflow that can be created but not shown. The workflow keeps Unit state,
 * snapshots to an empty snapshot and keeps its state unchanged when new props arrive. Its render
 * throws, so any path that renders it fails with an IllegalStateException.
 */
package com.squareup.checkoutflow.core.orderscnpspike

import com.squareup.container.PosLayering
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.stateful

@Module
class OrdersCnpNoopModule {
  @Provides @PublishedApi internal fun providesOrdersPaymentStarter(): OrdersPaymentStarter =
      object : OrdersPaymentStarter {
        override fun start(orderPaymentProps: OrderPaymentProps) {
          // Noop
        }
      }

  @Provides @PublishedApi internal fun providesOrderPaymentWorkflow(): OrderPaymentWorkflow =
    object : OrderPaymentWorkflow {
      override fun asStatefulWorkflow() =
          Workflow.stateful<OrderPaymentProps, Unit, OrderPaymentOutput, Map<PosLayering, Screen<*, *>>>(
              snapshot = { _ -> Snapshot.EMPTY },
              initialState = { _, _ -> Unit },
              onPropsChanged = { _, _, state -> state },
              render = { _, _ ->
                error("Noop workflow should never be rendered")
              }
          )
    }
}
