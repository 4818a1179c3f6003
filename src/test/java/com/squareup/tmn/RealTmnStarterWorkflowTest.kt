/*
 * Calls RealTmnStarterWorkflow.onPropsChanged directly, starting from a WaitingForStartingMiryo
 * state, to see which new props it accepts. The transaction workflow, reader event logger and
 * analytics are each made by allMethodsThrowUnsupportedOperation, with a message saying they are
 * not used here. A Miryo start moves on to StartingPayment with the saved AfterWriteNotifyData. An
 * ordinary payment start throws IllegalStateException.
 */
package com.squareup.tmn

import com.squareup.analytics.Analytics
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.dipper.ActiveCardReader
import com.squareup.cardreader.lcr.CrsTmnBrandId.TMN_BRAND_ID_SUICA
import com.squareup.log.ReaderEventLogger
import com.squareup.log.ReaderSessionIds
import com.squareup.tmn.RealTmnStarterWorkflow.TmnState
import com.squareup.tmn.RealTmnTransactionWorkflow.AfterWriteNotifyData
import com.squareup.util.allMethodsThrowUnsupportedOperation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A card write that was cut off (miryo) can only be resumed by a Miryo transaction, with its data. */
@RunWith(RobolectricTestRunner::class)
class RealTmnStarterWorkflowTest {
  private val hub = CardReaderHub()
  /**
   * One CardReaderHub is shared by the helper, its ActiveCardReader and its CardReaderHubUtils.
   */
  private val workflow = RealTmnStarterWorkflow(
      allMethodsThrowUnsupportedOperation(TmnTransactionWorkflow::class.java, "not rendered here"),
      CardReaderHelper(
          hub, ActiveCardReader(hub), ReaderSessionIds(),
          allMethodsThrowUnsupportedOperation(ReaderEventLogger::class.java, "not logged here"),
          CardReaderHubUtils(hub)
      ),
      EmoneyAnalyticsLogger(allMethodsThrowUnsupportedOperation(Analytics::class.java, "not sent here"))
  )
  /**
   * Arbitrary numbers and three bytes; the test only needs this data to come out unchanged in the
   * next state.
   */
  private val written = AfterWriteNotifyData(1000, 300, byteArrayOf(1, 2, 3))
  private val waiting = TmnState.WaitingForStartingMiryo(written)
  /**
   * The previous props: a Suica payment of 300 with no action. Both new props are copies of it.
   */
  private val idle = TmnInput(TmnTransactionType.Payment, TMN_BRAND_ID_SUICA, 300, Action.NoOp)

  @Test fun miryoResumesWithTheWriteDataAndOtherPaymentsAreRefused() {
    val miryo = idle.copy(tmnTransactionType = TmnTransactionType.Miryo, action = Action.StartPayment)
    assertEquals(TmnState.StartingPayment(written), workflow.onPropsChanged(idle, miryo, waiting))

    val payment = idle.copy(action = Action.StartPayment)
    // runCatching keeps the thrown exception so that its exact class can be compared; a subclass
    // of IllegalStateException would fail the check.
    val refused = runCatching { workflow.onPropsChanged(idle, payment, waiting) }.exceptionOrNull()
    assertEquals(IllegalStateException::class.java, refused?.javaClass)
  }
}
