package com.squareup.ui.tender

import com.squareup.ui.main.RegisterTreeKey

/**
 * Provides the [RegisterTreeKey] used as the parent key of screens in the tender scope.
 */
interface TenderScopeTreeKey {

  /**
   * InTenderScope uses this key as its parent key.
   */
  fun getRegisterTreeKey(): RegisterTreeKey
}
