package com.squareup.development.drawer

import shadow.com.squareup.coordinators.Coordinator

/** A section to be shown in development drawer */
public interface DevelopmentDrawerSection {
  /** Layout resource for section content */
  public val layoutContentId: Int

  /**
   * [Coordinator] for the content rendering.
   */
  public val coordinator: Coordinator

  public val rank: Rank
    get() = Rank.LAST

  /**
   * Enum comparison follows declaration order, so moving a constant changes its rank. LAST is the
   * default.
   */
  public enum class Rank {
    APP_INFO,
    NETWORK,
    CONNECTIVITY,
    LEAK_CANARY,
    HAIRBALL_MISC,
    HAIRBALL_MAIN,
    T2_EXTRAS,
    X2_EXTRAS,
    SIGN_IN_APP_ENDPOINTS,
    LAST,
  }
}
