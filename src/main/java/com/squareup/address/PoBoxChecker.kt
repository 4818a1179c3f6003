package com.squareup.address

/** Tells post office box addresses, which cannot take deliveries, from street addresses. */
object PoBoxChecker {
  /** "PO Box", "P.O. Box", "P O Box", "Post Office Box" or "POB" followed by a number. */
  private val PO_BOX = Regex(
      """\b(p\.?\s*o\.?\s*b(ox)?|post\s+office\s+box)\.?\s*#?\s*\d""", RegexOption.IGNORE_CASE
  )

  /** Whether the street or apartment line names a post office box. */
  @JvmStatic fun isPoBox(address: Address): Boolean =
    PO_BOX.containsMatchIn(address.street) || PO_BOX.containsMatchIn(address.apartment)
}
