package com.squareup.server.address

import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Path

/** Looks up the places a postal code covers, for filling in an address. */
interface AddressService {
  /** The cities (each with its state) the US ZIP code [postalCode] covers. */
  @GET("/1.0/postal-codes/{postal_code}")
  fun lookUp(@Path("postal_code") postalCode: String): AcceptedResponse<PostalCodeResponse>
}
