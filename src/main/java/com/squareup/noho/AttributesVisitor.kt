package com.squareup.noho

import android.content.res.TypedArray

/** The attribute of an XML tag that a [TagVisitor] is at: its position, name and raw value. */
interface AttributesVisitor {
  val index: Int
  /** The resource id of the attribute's name, or 0 if it has none. */
  val nameResource: Int
  val name: String
  val value: String
}

/** An [AttributesVisitor] that can also read the tag's attributes as [styled] values. */
interface StyledAttributesVisitor : AttributesVisitor {
  val styled: TypedArray
}
