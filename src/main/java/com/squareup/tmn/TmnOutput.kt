/*
 * Outcomes reported by the Tmn flow, as a sealed hierarchy. An exhaustive when over TmnOutput must
 * therefore handle every case, including the nested Failed and MiryoOutput subtypes.
 */
package com.squareup.tmn

import com.squareup.cardreader.lcr.TmnTransactionResult

sealed class TmnOutput {
  object CardWriteStarted : TmnOutput()
  data class Completed(
    val tmnTransactionResult: TmnTransactionResult
  ) : TmnOutput()

  data class CardReaderConnectionChanged(
    val hasAvailableCardReader: Boolean
  ) : TmnOutput()

  /**
   * These failures carry no balance data, unlike the MiryoOutput variants below.
   */
  sealed class Failed : TmnOutput() {
    object ActiveCardReaderDisconnected : Failed()
    data class NetworkError(val errorMessage: String) : Failed()
  }

  /**
   * Each subclass overrides the open properties, so any MiryoOutput exposes beforeBalance and
   * amount without matching its concrete type.
   */
  sealed class MiryoOutput(
    open val beforeBalance: Int,
    open val amount: Int
  ) : TmnOutput() {
    data class NetworkErrorInMiryo(
      override val beforeBalance: Int,
      override val amount: Int
    ) : MiryoOutput(beforeBalance, amount)

    data class ActiveCardReaderDisconnectedInMiryo(
      override val beforeBalance: Int,
      override val amount: Int,
      val hasAvailableCardReader: Boolean
    ) : MiryoOutput(beforeBalance, amount)

    data class TmnErrorInMiryo(
      override val beforeBalance: Int,
      override val amount: Int
    ) : MiryoOutput(beforeBalance, amount)
  }
}
