package com.squareup.checkoutflow.emoney

import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand

sealed class EmoneyWorkflowOutput {
  /** The buyer picked the brand to pay with. */
  data class SelectBrand(val brand: EmoneyBrand) : EmoneyWorkflowOutput()

  object Cancel : EmoneyWorkflowOutput()

  /** A balance check ended; no brand was picked. */
  object Complete : EmoneyWorkflowOutput()
}
