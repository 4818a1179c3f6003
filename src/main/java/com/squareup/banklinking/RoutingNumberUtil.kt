package com.squareup.banklinking

import android.widget.TextView
import com.squareup.sdk.reader.api.R

/** US bank routing (ABA routing transit) numbers. */
object RoutingNumberUtil {
  private val WEIGHTS = intArrayOf(3, 7, 1, 3, 7, 1, 3, 7, 1)

  /** Nine digits whose weighted sum (weights 3, 7, 1 repeating) is a multiple of ten. */
  fun isRoutingTransitNumber(routingNumber: String): Boolean {
    if (routingNumber.length != WEIGHTS.size || !routingNumber.all { it in '0'..'9' }) return false
    return routingNumber.indices.sumOf { (routingNumber[it] - '0') * WEIGHTS[it] } % 10 == 0
  }

  /** Marks [field] with an error once nine digits are typed that are no routing transit number. */
  fun validateRoutingNumber(routingNumber: String, field: TextView) {
    val invalid = routingNumber.length == WEIGHTS.size && !isRoutingTransitNumber(routingNumber)
    field.error = if (invalid) field.resources.getString(R.string.invalid_routing_message) else null
  }
}
