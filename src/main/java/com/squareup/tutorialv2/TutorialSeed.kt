package com.squareup.tutorialv2

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Builds a single tutorial iff [isAvailable] is true.
 */
abstract class TutorialSeed @JvmOverloads constructor(
  val priority: Priority = Priority.MERCHANT_STARTED
) {

  enum class Priority {
    /**
     * Only used by [NONE] seed.
     */
    LOWEST_INTERNAL,

    AUTO_STARTED,

    MERCHANT_STARTED
  }

  internal var isAvailable = true
    private set

  protected abstract fun doCreate(): Tutorial

  /**
   * Single use: the flag clears before doCreate runs, so a doCreate that throws still uses up the
   * seed.
   */
  internal fun plant(): Tutorial {
    check(isAvailable) { "This seed has already sprouted a tutorial!" }
    isAvailable = false
    return doCreate()
  }

  companion object {
    private fun TutorialSeed.clearAvailable() {
      isAvailable = false
    }

    /**
     * Never grows into a tutorial: it is created unavailable.
     */
    @JvmField val NONE: TutorialSeed = object : TutorialSeed(Priority.LOWEST_INTERNAL) {
      // Starting unavailable makes plant() fail its check before doCreate is reached.
      init {
        clearAvailable()
      }

      override fun doCreate(): Tutorial {
        throw IllegalStateException("Cannot create a tutorial with NONE")
      }

      override fun toString(): String = "NONE"
    }
  }
}
