/*
 * Indexes the injected tender option factories by their key, so that a tender option can be looked
 * up by TenderOptionKey.
 */
package com.squareup.tenderpayment

import com.squareup.ForMainActivity
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionFactory
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap
import com.squareup.checkoutflow.selecttender.tenderoption.UpdatedTenderOption
import javax.inject.Inject

class RealTenderOptionMap @Inject constructor(
  @ForMainActivity private val tenderOptionFactories: Set<@JvmSuppressWildcards TenderOptionFactory>
) : TenderOptionMap {

  /**
   * The map is built once at construction. If two factories share a key, associateBy keeps the
   * later one in iteration order.
   */
  private val mapOfTenderOptions: Map<TenderOption.TenderOptionKey, UpdatedTenderOption> =
      tenderOptionFactories.associateBy(
          { it.tenderOptionKey },
          { it.tenderOption })

  /**
   * An unregistered key throws IllegalStateException rather than returning null.
   */
  override fun getTenderOption(tenderOptionKey: TenderOption.TenderOptionKey): UpdatedTenderOption {
    return mapOfTenderOptions[tenderOptionKey]
        ?: throw IllegalStateException(
            "No matching tender option found in TenderOptionMap for ${tenderOptionKey}"
        )
  }
}
