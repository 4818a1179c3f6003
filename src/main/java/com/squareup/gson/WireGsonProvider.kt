package com.squareup.gson

import shadow.com.google.gson.Gson
import shadow.com.google.gson.GsonBuilder

/**
 * The Gson that reads and writes Wire messages as JSON; made once. A Wire message's fields are
 * public and named as in the proto, and its cached hash and unknown fields are transient, so
 * Gson's reflection writes and reads the proto's JSON names.
 */
object WireGsonProvider {
  private val gson: Gson by lazy { GsonBuilder().create() }

  @JvmStatic fun gson(): Gson = gson
}
