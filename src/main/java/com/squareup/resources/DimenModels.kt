package com.squareup.resources

import com.squareup.resources.FixedDimen.Unit.DP
import com.squareup.resources.FixedDimen.Unit.PX

/**
 * Zero px and zero dp both evaluate to 0, so one shared instance serves both.
 */
private val ZERO_DIMEN = FixedDimen(0)

/** Convenience extension to create a [DimenModel] from [Int] value. */
val Int.px get() = if (this == 0) ZERO_DIMEN else  FixedDimen(this, PX)

/** Convenience extension to create a [DimenModel] from [Int] value. */
val Int.dp get() = if (this == 0) ZERO_DIMEN else  FixedDimen(this, DP)
