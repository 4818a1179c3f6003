package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderOutput.PaymentFeatureOutput

/** Wrapper class which adds a [cardReaderId] to the given [PaymentFeatureOutput] */
class PaymentFeatureMessageWrapper(
  val cardReaderId: CardReaderId,
  val message: PaymentFeatureOutput
)
