package com.squareup.location

import io.reactivex.Observable

/** Guesses the country the device is in, for screens that differ where payments are supported. */
interface CountryGuesser {
  /** Each guess as it is made. */
  val countryGuess: Observable<Result>

  sealed class Result {
    /** A country was guessed; [supportsPayments] tells whether payments can be taken there. */
    data class Country(val supportsPayments: Boolean) : Result()
  }
}
