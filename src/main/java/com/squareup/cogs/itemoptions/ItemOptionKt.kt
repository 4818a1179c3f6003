/*
 * Maps a catalog CatalogItemOption to an ItemOption, converting each of its values with
 * toItemOptionValue in the same order.
 */
@file:JvmName("ItemOptionKt")

package com.squareup.cogs.itemoptions

import com.squareup.shared.catalog.connectv2.models.CatalogItemOption

fun CatalogItemOption.toItemOption(): ItemOption =
    ItemOption(
        id = id,
        name = name,
        displayName = displayName,
        allValues = allValues.map { it.toItemOptionValue() }
    )
