/*
 * Writes an Address to an okio sink and reads it back. The writer emits five length-prefixed UTF-8
 * strings and then the country as an optional enum ordinal. The reader must consume them in
 * exactly that order, passing them to the Address constructor positionally.
 */
package com.squareup.address

import com.squareup.CountryCode
import shadow.com.squareup.workflow.readNullable
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeOptionalEnumByOrdinal
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

/**
 * Writes [address] field by field; [readAddress] reads the fields back in the same order.
 */
fun BufferedSink.writeAddress(address: Address) {
  writeUtf8WithLength(address.street)
  writeUtf8WithLength(address.apartment)
  writeUtf8WithLength(address.city)
  writeUtf8WithLength(address.state)
  writeUtf8WithLength(address.postalCode)

  writeOptionalEnumByOrdinal(address.country)
}

/**
 * The country is rebuilt by indexing CountryCode's constants with the stored ordinal, so data
 * written before any reordering of that enum would read back as a different country.
 */
fun BufferedSource.readAddress() = Address(
    readUtf8WithLength(),
    readUtf8WithLength(),
    readUtf8WithLength(),
    readUtf8WithLength(),
    readUtf8WithLength(),
    readNullable { CountryCode::class.java.enumConstants[readInt()] }
)
