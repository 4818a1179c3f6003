package com.squareup.gson

import shadow.com.google.gson.Gson
import shadow.com.google.gson.GsonBuilder

/** The app's Gson for its own JSON (settings, files, requests); made once. */
object GsonProvider {
  private val gson: Gson by lazy { GsonBuilder().create() }

  @JvmStatic fun gson(): Gson = gson
}
