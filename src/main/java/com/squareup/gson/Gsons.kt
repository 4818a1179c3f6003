package com.squareup.gson

import java.io.Reader
import shadow.com.google.gson.Gson
import shadow.com.google.gson.reflect.TypeToken

/** Deserializes an instance of [T] from [reader] using a [Gson]. */
inline fun <reified T : Any> Gson.fromJson(reader: Reader): T = fromJson(reader, T::class.java)

/** Deserializes an instance of [T] from [json] using a [Gson]. */
inline fun <reified T : Any?> Gson.fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)
