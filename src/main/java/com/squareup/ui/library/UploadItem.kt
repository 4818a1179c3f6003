/*
 * Pairs a file with its media type and converts that pair to and from a JSON object holding a
 * "mimeType" string and a "file" element. Deserialization resolves the type string against a fixed
 * set of image types first, then falls back to a strict parse. It hands the file element to the
 * Gson context, and any missing or unparsable part ends in a JsonParseException. Serialization
 * writes the same two properties back.
 */
package com.squareup.ui.library

import java.io.File
import java.lang.reflect.Type
import shadow.com.google.gson.JsonDeserializationContext
import shadow.com.google.gson.JsonDeserializer
import shadow.com.google.gson.JsonElement
import shadow.com.google.gson.JsonObject
import shadow.com.google.gson.JsonParseException
import shadow.com.google.gson.JsonSerializationContext
import shadow.com.google.gson.JsonSerializer
import shadow.okhttp3.MediaType
import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.MediaType.Companion.toMediaTypeOrNull

data class UploadItem(
  val mimeType: MediaType,
  val file: File
) {
  object JsonAdapter : JsonDeserializer<UploadItem>, JsonSerializer<UploadItem> {
    // Known media types, matched leniently (case-insensitive suffix) before
    // falling back to a strict parse.
    private val customMediaTypes =
      setOf("image/jpeg", "image/png", "image/gif").map { it.toMediaType() }
    private const val FILE_ID = "file"
    private const val MIME_TYPE_ID = "mimeType"

    override fun deserialize(
      json: JsonElement,
      typeOf: Type,
      context: JsonDeserializationContext
    ): UploadItem {
      // Returns Nothing, so it can sit on the right of an elvis or stand alone as a statement that
      // ends parsing.
      fun fail(): Nothing = throw JsonParseException("Could not deserialize $json")

      // Gson's asJsonObject throws IllegalStateException when the element is not a JSON object, so
      // that case never reaches fail().
      val jsonObject = json.asJsonObject

      val mimeTypeString = jsonObject[MIME_TYPE_ID]?.asString ?: fail()
      // A known type wins when its full text ends with the given string, ignoring case: "PNG"
      // yields image/png. "application/json" matches none and goes to toMediaTypeOrNull, which
      // returns null if it cannot parse it.
      val mimeType =
        customMediaTypes.find { mediaTypeCandidate ->
          mediaTypeCandidate.toString().endsWith(mimeTypeString, ignoreCase = true)
        } ?: mimeTypeString.toMediaTypeOrNull()
      if (mimeType == null) fail()

      val fileElement = jsonObject[FILE_ID] ?: fail()
      // The File conversion is left to whatever File adapter the context has registered; a null
      // result is treated as a failure.
      val file = context.deserialize<File>(fileElement, File::class.java)
      if (file == null) fail()

      return UploadItem(mimeType, file)
    }

    override fun serialize(
      src: UploadItem,
      typeOfSrc: Type,
      context: JsonSerializationContext
    ): JsonElement = JsonObject().apply {
      // The mimeType is written in full form, which the deserializer's suffix match and strict
      // parse both accept.
      addProperty(MIME_TYPE_ID, src.mimeType.toString())
      add(FILE_ID, context.serialize(src.file, File::class.java))
    }
  }
}
