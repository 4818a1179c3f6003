package com.squareup.ui.activity

import com.squareup.protos.common.Money
import io.reactivex.Single

/**
 * Card-present refunds; the contactless request reports one result or an error through a Single.
 */
interface CardPresentRefund {

  /**
   * Requests a contactless refund of [refundMoney].
   */
  fun requestContactlessRefund(refundMoney: Money): Single<ReaderResult>
}
