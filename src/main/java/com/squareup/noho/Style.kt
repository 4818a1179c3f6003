package com.squareup.noho

/** The style of a font in a font family, with its `fontStyle` XML value. */
enum class Style(val attributeValue: Int) {
  NORMAL(0),
  ITALIC(1);
}

/** The [Style] whose `fontStyle` XML value is [attributeValue]. */
fun toStyle(attributeValue: Int): Style = Style.values().first { it.attributeValue == attributeValue }
