/*
 * Maps a catalog CatalogItemOptionValue to an ItemOptionValue, taking valueId from uid and
 * optionId from itemOptionID.
 */
@file:JvmName("ItemOptionValueKt")

package com.squareup.cogs.itemoptions

import com.squareup.shared.catalog.connectv2.models.CatalogItemOptionValue

fun CatalogItemOptionValue.toItemOptionValue(): ItemOptionValue =
    ItemOptionValue(
        optionId = itemOptionID,
        valueId = uid,
        name = name
    )
