package com.squareup.server.shipping

import com.squareup.CountryCode

/** A name and postal address to ship to, as a request body. */
data class ShippingBody(
  val name: String,
  val street: String,
  val apartment: String,
  val city: String,
  val state: String,
  val postalCode: String,
  val country: CountryCode?
)
