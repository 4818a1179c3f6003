@file:JvmName("ProtoPreferenceConverterKt")

package com.squareup.settings

/**
 * Creates a [ProtoPreferenceConverter] for the proto message type [M].
 */
inline fun <reified M : Any> protoPreferenceAdapter(): ProtoPreferenceConverter<M> = ProtoPreferenceConverter(M::class.java)

/**
 * Creates a [ProtoListPreferenceConverter] for lists of the proto message type [M].
 */
inline fun <reified M> protoListPreferenceAdapter(): ProtoListPreferenceConverter<M> = ProtoListPreferenceConverter(M::class.java)
