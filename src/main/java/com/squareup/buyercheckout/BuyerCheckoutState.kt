/*
 * Defines the states of a buyer checkout flow as a sealed class, and saves and restores them as
 * workflow snapshots. Each snapshot starts with the concrete class's JVM name as a length-prefixed
 * UTF-8 string, then its fields in a fixed order. fromSnapshot reads that name to pick the
 * subclass, so it must read fields in exactly the order snapshotState wrote them. Nested states
 * and child workflow states are embedded as length-prefixed byte strings, and restoring rebuilds
 * the child workflow handles from those bytes.
 */
package com.squareup.buyercheckout

import androidx.annotation.VisibleForTesting
import com.squareup.buyer.language.BuyerLanguageSelectionWorkflow
import com.squareup.buyer.language.Exit
import com.squareup.container.PosLayering
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.ui.buyer.tip.BillTipResult
import com.squareup.ui.buyer.tip.BillTipWorkflow
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacyintegration.LegacyState
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource
import shadow.okio.ByteString

sealed class BuyerCheckoutState {
  /**
   * Delegates to snapshotState, so calling this on a Stopping state throws IllegalStateException.
   */
  fun toSnapshot(): Snapshot = snapshotState(this)

  /**
   * skipCart comes from BuyerCheckoutSettings through startingState, and it is the only field
   * written for this state.
   */
  data class Starting(val skipCart: Boolean) : BuyerCheckoutState()

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class Stopping(val result: TenderPaymentResult) : BuyerCheckoutState()

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class InBuyerCart(val data: BuyerCheckoutStateData) : BuyerCheckoutState()

  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class InPaymentPrompt(val data: BuyerCheckoutStateData) : BuyerCheckoutState()

  /**
   * Unlike InTipping, this state holds no workflow handle, so only its data is snapshotted.
   */
  data class StartTipping(val data: BuyerCheckoutStateData) : BuyerCheckoutState()

  /**
   * The handle defaults to a fresh BillTipWorkflow handle. On restore, fromSnapshot passes a
   * handle built from the saved bytes instead.
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class InTipping(
    val data: BuyerCheckoutStateData,
    val tipWorkflowHandle: WorkflowPool.Handle<LegacyState<Unit, Screen<*, *>>, Unit, BillTipResult> = BillTipWorkflow.legacyHandle()
  ) : BuyerCheckoutState()

  /**
   * fromState is the state to return to after language selection. It is snapshotted recursively,
   * so each level of nesting adds one length-prefixed record.
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class InLanguageSelection(
    val data: BuyerCheckoutStateData,
    val fromState: BuyerCheckoutState,
    val workflowHandle: WorkflowPool.Handle<LegacyState<Unit, Map<PosLayering, Screen<*, *>>>, Unit, Exit> = BuyerLanguageSelectionWorkflow.legacyHandle()
  ) : BuyerCheckoutState()

  /**
   * snapshotState saves fromState in place of this state, so toState and log are dropped and a
   * restore lands back in fromState.
   */
  @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
  data class WaitingForCancelPermission(
    val fromState: BuyerCheckoutState,
    val toState: BuyerCheckoutState,
    val log: EventStreamEvent? = null
  ) : BuyerCheckoutState()

  data class BuyerCheckoutStateData(
    val inOfflineMode: Boolean,
    val showBuyerLanguageButton: Boolean
  ) {
    // Writes two ints in field order, and fromSnapshot below reads them in the same order, so
    // adding or reordering fields means changing both together. Returns the same sink for
    // chaining.
    fun writeToSnapshot(sink: BufferedSink): BufferedSink {
      sink.writeBooleanAsInt(inOfflineMode)
      sink.writeBooleanAsInt(showBuyerLanguageButton)
      return sink
    }

    companion object {
      fun fromSnapshot(source: BufferedSource): BuyerCheckoutStateData {
        return BuyerCheckoutStateData(
          inOfflineMode = source.readBooleanFromInt(),
          showBuyerLanguageButton = source.readBooleanFromInt()
        )
      }
    }
  }

  companion object {
    fun startingState(settings: BuyerCheckoutSettings): BuyerCheckoutState {
      return Starting(settings.skipCart)
    }

    /**
     * Recursion through WaitingForCancelPermission ends once it reaches a non-waiting state.
     */
    internal fun snapshotState(state: BuyerCheckoutState): Snapshot {
      return when (state) {
        // A pending cancel is persisted as the state it would return to.
        is WaitingForCancelPermission -> {
          snapshotState(state.fromState)
        }

        else -> {
          Snapshot.write { sink ->
            sink.writeUtf8WithLength(state::class.java.name)

            // Stopping has no persisted form and throws. WaitingForCancelPermission never reaches
            // this point, because the outer when already unwrapped it.
            when (state) {
              is Starting -> sink.writeBooleanAsInt(state.skipCart)
              is InBuyerCart -> state.data.writeToSnapshot(sink)
              is InPaymentPrompt -> state.data.writeToSnapshot(sink)
              is StartTipping -> state.data.writeToSnapshot(sink)

              is InTipping -> {
                state.data.writeToSnapshot(sink)
                // The !! throws NullPointerException if the tip workflow's state carries no
                // snapshot.
                val tipSnapshot = state.tipWorkflowHandle.state.snapshot
                sink.writeByteStringWithLength(tipSnapshot!!.bytes)
              }
              is InLanguageSelection -> {
                state.data.writeToSnapshot(sink)
                // fromState is written as its own complete record, class name included, wrapped in
                // a length prefix. For example, language selection opened from InBuyerCart writes:
                // its class name, two data ints, the InBuyerCart record, then the language
                // workflow bytes.
                sink.writeByteStringWithLength(snapshotState(state.fromState).bytes)
                val workflowSnapshot = state.workflowHandle.state.snapshot
                sink.writeByteStringWithLength(workflowSnapshot!!.bytes)
              }
              is Stopping,
              is WaitingForCancelPermission -> throw IllegalStateException()
            }
          }
        }
      }
    }

    fun fromSnapshot(bytes: ByteString): BuyerCheckoutState {
      // Copies the bytes into a fresh buffer that is consumed sequentially, so each branch must
      // read exactly what its writer wrote.
      val source = Buffer().write(bytes)
      // Because states are matched by JVM class name, renaming or moving a state class makes older
      // snapshots fail with IllegalArgumentException.
      return when (val className = source.readUtf8WithLength()) {
        Starting::class.java.name -> Starting(skipCart = source.readBooleanFromInt())
        InBuyerCart::class.java.name -> InBuyerCart(data = BuyerCheckoutStateData.fromSnapshot(source))
        InPaymentPrompt::class.java.name -> InPaymentPrompt(data = BuyerCheckoutStateData.fromSnapshot(source))
        StartTipping::class.java.name -> StartTipping(data = BuyerCheckoutStateData.fromSnapshot(source))

        // Rebuilds the tip workflow handle from the saved child snapshot instead of using the
        // default fresh one.
        InTipping::class.java.name -> InTipping(
          data = BuyerCheckoutStateData.fromSnapshot(source),
          tipWorkflowHandle = BillTipWorkflow.legacyHandle(Snapshot.of(source.readByteStringWithLength()))
        )

        InLanguageSelection::class.java.name -> InLanguageSelection(
          data = BuyerCheckoutStateData.fromSnapshot(source),
          fromState = fromSnapshot(source.readByteStringWithLength()),
          workflowHandle = BuyerLanguageSelectionWorkflow.legacyHandle(Snapshot.of(source.readByteStringWithLength()))
        )

        WaitingForCancelPermission::class.java.name -> WaitingForCancelPermission(
          fromState = fromSnapshot(source.readByteStringWithLength()),
          toState = fromSnapshot(source.readByteStringWithLength())
        )

        else -> throw IllegalArgumentException("Invalid class name: $className")
      }
    }
  }
}
