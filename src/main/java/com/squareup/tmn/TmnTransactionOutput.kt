/*
 * Describes what a transaction workflow emits: a bare after-write-notify signal, a completion with
 * the reader's result, or a network or card reader failure, the latter two with optional
 * after-write-notify data.
 */
package com.squareup.tmn

import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.tmn.RealTmnTransactionWorkflow.AfterWriteNotifyData

sealed class TmnTransactionOutput {
  object AfterWriteNotify : TmnTransactionOutput()

  data class Completed(
    val tmnTransactionResult: TmnTransactionResult,
    val afterWriteNotifyData: AfterWriteNotifyData?
  ) : TmnTransactionOutput()

  sealed class Failed(open val afterWriteNotifyData: AfterWriteNotifyData?) : TmnTransactionOutput() {
    data class NetworkError(override val afterWriteNotifyData: AfterWriteNotifyData?, val errorMessage: String) :
        Failed(afterWriteNotifyData)

    /**
     * A null default lets callers omit after-write-notify data.
     */
    data class CardReaderError(override val afterWriteNotifyData: AfterWriteNotifyData? = null) :
        Failed(afterWriteNotifyData)
  }
}
