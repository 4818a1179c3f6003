package com.squareup.server.address

/** The places a postal code covers; at most one is marked as the code's default city. */
class PostalCodeResponse(
  @JvmField val results: List<PostalLocation>?
) {
  val allResults: List<PostalLocation>
    get() = results.orEmpty()

  /** The index of the default city in [allResults], or -1 when none is marked. */
  val defaultCityIndex: Int
    get() = allResults.indexOfFirst { it.default_city }
}
