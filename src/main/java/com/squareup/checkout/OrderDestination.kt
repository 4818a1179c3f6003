/*
 * Turns an itemization's seating destination into a Config: no seating, a shared table, or a list
 * of seats. Seat ids are resolved against the cart's seat list by client id. The companion
 * functions pull the seating and seat list out of itemization and cart feature details. Config is
 * computed once at construction, and description renders it through Res.
 */
package com.squareup.checkout

import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Cart.FeatureDetails.Seating.Seat
import com.squareup.protos.client.bills.Itemization.FeatureDetails
import com.squareup.protos.client.bills.Itemization.FeatureDetails.Seating.Destination
import com.squareup.protos.client.bills.Itemization.FeatureDetails.Seating.Destination.Type.SEAT
import com.squareup.protos.client.bills.Itemization.FeatureDetails.Seating.Destination.Type.TABLE_SHARE
import com.squareup.protos.client.bills.Itemization.FeatureDetails.Seating.Destination.Type.UNKNOWN
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

class OrderDestination(
  destination: Destination,
  seats: List<Seat>
) {

  companion object {

    @JvmStatic
    fun fromFeatureDetails(
      featureDetails: FeatureDetails,
      seats: List<Seat>
    ): OrderDestination? {
      // With no seating details the caller gets null rather than an instance holding Config.None.
      val seating = featureDetails.seating ?: return null
      return OrderDestination(seating.destination, seats)
    }

    /**
     * Missing cart seating gives an empty list, and then any SEAT destination resolves to Seats
     * with no seats.
     */
    @JvmStatic
    fun seatsFromFeatureDetails(featureDetails: Cart.FeatureDetails): List<Seat> =
      featureDetails.seating?.seat.orEmpty()
  }

  val config: Config = destination
      .let { dest ->
        // Finds the seat whose id pair has the given client id.
        val seatProvider: (String) -> Seat? = { clientId ->
          seats.firstOrNull { it.seat_id_pair.client_id == clientId }
        }

        when (dest.type) {
          // A null type is handled the same as UNKNOWN.
          UNKNOWN, null -> Config.None
          TABLE_SHARE -> Config.Shared
          SEAT -> {
            // Ids with no matching cart seat are dropped, so destination ids a and b with only a
            // in the cart yield one seat.
            val seatIdPairs = dest.seat_id_pair
                .mapNotNull { seatProvider(it.client_id) }
            Config.Seats(seatIdPairs)
          }
        }
      }

  fun description(res: Res): String? =
    when (val config = config) {
      is Config.None -> null
      is Config.Shared -> res.getString(R.string.seating_table_shared)
      is Config.Seats -> if (config.seats.isNotEmpty()) {
        val seats: List<Seat> = config.seats
        // Each seat is formatted from its ordinal, so ordinals 1 and 3 become two formatted
        // strings joined by ", ".
        seats.joinToString(", ") { phrase ->
          res.phrase(R.string.seating_seat_format)
              .put("seat_number", phrase.ordinal.toString())
              .format().toString()
        }
      } else {
        // An empty seat list describes as null, the same as None.
        null
      }
    }

  sealed class Config {
    object None : Config()
    object Shared : Config()
    data class Seats(val seats: List<Seat>) : Config()
  }
}
