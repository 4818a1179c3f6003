/*
 * Lets any block wrap a dimension resource id as a DimenModel.
 */
@file:JvmName("BlockKt")

package com.squareup.blueprint

import androidx.annotation.DimenRes
import com.squareup.resources.DimenModel
import com.squareup.resources.ResourceDimen

fun Block<*, *>.dimen(@DimenRes id: Int): DimenModel = ResourceDimen(id)
