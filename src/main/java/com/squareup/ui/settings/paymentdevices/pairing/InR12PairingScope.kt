package com.squareup.ui.settings.paymentdevices.pairing

import com.squareup.ui.main.RegisterTreeKey

/**
 * Base for [RegisterTreeKey]s whose parent key is the given [parentPath].
 */
abstract class InR12PairingScope(val parentPath: Any) : RegisterTreeKey() {
  /**
   * Final, so subclasses cannot change the parent; it is always parentPath.
   */
  final override fun getParentKey(): Any {
    return parentPath
  }
}
