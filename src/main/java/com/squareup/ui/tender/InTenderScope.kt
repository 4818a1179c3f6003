package com.squareup.ui.tender

import com.squareup.ui.main.RegisterTreeKey
import com.squareup.ui.seller.EnablesCardSwipes

/**
 * Base for [RegisterTreeKey]s whose parent key is the register tree key of a [TenderScopeTreeKey].
 */
abstract class InTenderScope(
  private val tenderScopeTreeKey: TenderScopeTreeKey
) : RegisterTreeKey(), EnablesCardSwipes {
  /**
   * The parent is looked up from the tender scope key on every call and is not cached here.
   */
  override fun getParentKey(): RegisterTreeKey {
    return tenderScopeTreeKey.getRegisterTreeKey()
  }
}
