package com.squareup.noho

import androidx.annotation.IntDef

/** Marks an Int holding edge bit flags (see [Edges]): 1 left, 2 top, 4 right, 8 bottom. */
@Retention(AnnotationRetention.SOURCE)
@IntDef(flag = true, value = [1, 2, 4, 8])
annotation class EdgeFlags
