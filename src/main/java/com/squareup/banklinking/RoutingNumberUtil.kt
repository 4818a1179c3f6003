package com.squareup.banklinking

/** US bank routing (ABA routing transit) numbers. */
object RoutingNumberUtil {
  private val WEIGHTS = intArrayOf(3, 7, 1, 3, 7, 1, 3, 7, 1)

  /** Nine digits whose weighted sum (weights 3, 7, 1 repeating) is a multiple of ten. */
  fun isRoutingTransitNumber(routingNumber: String): Boolean {
    if (routingNumber.length != WEIGHTS.size || !routingNumber.all { it in '0'..'9' }) return false
    return routingNumber.indices.sumOf { (routingNumber[it] - '0') * WEIGHTS[it] } % 10 == 0
  }
}
