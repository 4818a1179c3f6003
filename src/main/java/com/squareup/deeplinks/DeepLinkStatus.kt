package com.squareup.deeplinks

/** What a deep link handler made of a link. */
enum class DeepLinkStatus {
  /** The link names a target this app can show. */
  KNOWN,
  /** The link names a target this user may not reach. */
  INACCESSIBLE,
  /** The handler does not know the link. */
  UNRECOGNIZED,
  /** The link's target is still being looked up. */
  WAITING_FOR_BRANCH
}
