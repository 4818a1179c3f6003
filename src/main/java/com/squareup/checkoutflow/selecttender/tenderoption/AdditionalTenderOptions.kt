/*
 * Supplies a list of additional TenderOption rows through one read-only property.
 */
package com.squareup.checkoutflow.selecttender.tenderoption

interface AdditionalTenderOptions {
  val additionalTenderOptions: List<TenderOption>
}
