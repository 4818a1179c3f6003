/*
 * Pairs each button type with the theme attribute and fallback style that NohoButton resolves its
 * attributes from; applyTo restyles an existing button through NohoButton.apply.
 */
package com.squareup.noho

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R

/**
 * Button types with their corresponding style attribute and style resource.
 */
enum class NohoButtonType(@AttrRes val styleAttr: Int, @StyleRes val styleRes: Int) {
  PRIMARY(R.attr.nohoPrimaryButtonStyle,R.style.Widget_Noho_PrimaryButton),
  SECONDARY(R.attr.nohoSecondaryButtonStyle,R.style.Widget_Noho_SecondaryButton),
  TERTIARY(R.attr.nohoTertiaryButtonStyle,R.style.Widget_Noho_TertiaryButton),
  DESTRUCTIVE(R.attr.nohoDestructiveButtonStyle,R.style.Widget_Noho_DestructiveButton),
  LINK(R.attr.nohoLinkButtonStyle,R.style.Widget_Noho_LinkButton);

  fun applyTo(view: NohoButton) = view.apply(this)
}
