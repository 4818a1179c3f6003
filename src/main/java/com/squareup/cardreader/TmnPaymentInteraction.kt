/*
 * Describes a TMN card-reader request as an immutable value: the request type to run, the brand, a
 * transaction ID and the authorized amount, which is also handed to the PaymentInteraction base.
 * The companion factories each fix the request type, so callers choose an operation by name and
 * supply only the other three values.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.CrsTmnRequestType
import com.squareup.cardreader.lcr.CrsTmnRequestType.TMN_REQUEST_CANCELLATION
import com.squareup.cardreader.lcr.CrsTmnRequestType.TMN_REQUEST_CHECK_BALANCE
import com.squareup.cardreader.lcr.CrsTmnRequestType.TMN_REQUEST_ONLINE_TEST
import com.squareup.cardreader.lcr.CrsTmnRequestType.TMN_REQUEST_TRANSACTION

/**
 * As a data class, two interactions with the same four values compare equal, and copy() can derive
 * a variant.
 */
data class TmnPaymentInteraction(
    val requestType: CrsTmnRequestType,
    val brandId: CrsTmnBrandId,
    val transactionId: String,
    override val amountAuthorized: Long) : PaymentInteraction(amountAuthorized) {
  companion object {
    /**
     * Each factory stores its translationId argument unchanged as transactionId and differs from
     * the others only in the request type it fixes.
     */
    fun startPayment(
        brandId: CrsTmnBrandId,
        translationId: String,
        amountAuthorized: Long): TmnPaymentInteraction {
      return TmnPaymentInteraction(TMN_REQUEST_TRANSACTION, brandId, translationId,
          amountAuthorized)
    }

    fun startRefund(
        brandId: CrsTmnBrandId,
        translationId: String,
        amountAuthorized: Long): TmnPaymentInteraction {
      return TmnPaymentInteraction(TMN_REQUEST_CANCELLATION, brandId, translationId,
          amountAuthorized)
    }

    fun startCheckBalance(
        brandId: CrsTmnBrandId,
        translationId: String,
        amountAuthorized: Long): TmnPaymentInteraction {
      return TmnPaymentInteraction(TMN_REQUEST_CHECK_BALANCE, brandId, translationId,
          amountAuthorized)
    }

    fun startOnlineTest(
        brandId: CrsTmnBrandId,
        translationId: String,
        amountAuthorized: Long): TmnPaymentInteraction {
      return TmnPaymentInteraction(TMN_REQUEST_ONLINE_TEST, brandId, translationId,
          amountAuthorized)
    }
  }
}
