/*
 * Describes whether the banner shows, with its texts, or hides.
 */
package com.squareup.applet

sealed class BannerVisibility {
  data class ShowBanner(val title: String, val subtitle: String) : BannerVisibility()
  object HideBanner : BannerVisibility()
}
