package com.squareup.container

import shadow.mortar.MortarScope

/** A screen key that registers its own services when its scope is entered. */
interface RegistersInScope {
  fun register(scope: MortarScope)
}
