package com.squareup.noho

/** Matches the providers that are [NohoRow.ExtraArrangeable]s. */
private object ExtraArrangeableFilter : (NohoRow.ArrangeableProvider) -> Boolean {

  /**
   * This is an is-check, so subtypes of ExtraArrangeable match too.
   */
  override fun invoke(it: NohoRow.ArrangeableProvider) = it is NohoRow.ExtraArrangeable
}
