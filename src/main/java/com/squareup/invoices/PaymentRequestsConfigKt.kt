@file:JvmName("PaymentRequestsConfigKt")

package com.squareup.invoices

import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.REMAINDER

fun List<PaymentRequest>.isDepositRemainder(): Boolean {
  return size == 2 &&
      get(0).isDepositRequest() &&
      get(1).amount_type == REMAINDER
}

/**
 * A single remainder request means the whole invoice is paid at once.
 */
fun List<PaymentRequest>.isFull(): Boolean {
  return size == 1 &&
      get(0).amount_type == REMAINDER
}

/*
 * At least 3 requests: the first one a deposit, all the following ones installments.
 */
fun List<PaymentRequest>.isDepositInstallment(): Boolean {
  return size >= 3 && 
      mapIndexed { index, request -> 
        if (index == 0) request.isDepositRequest() else request.isInstallment()
      }.all { it }
}

/*
 * At least 2 requests, all of them installments.
 */
fun List<PaymentRequest>.isInstallments(): Boolean {
  // A lone installment is rejected. A single request counts only when it is a remainder (FULL).
  return size >= 2 && all { it.isInstallment() }
}

/**
 * This has no size rule and is false for an empty list.
 */
fun List<PaymentRequest>.containsInstallments(): Boolean {
  return any { it.isInstallment() }
}
