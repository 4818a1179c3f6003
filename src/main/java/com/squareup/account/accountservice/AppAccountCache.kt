/*
 * Declares a clearable cache; callers may pass a reason, otherwise ClearCacheReason.Default is
 * used.
 */
package com.squareup.account.accountservice

interface AppAccountCache {
  fun clearCache(reason: ClearCacheReason = ClearCacheReason.Default)
}
