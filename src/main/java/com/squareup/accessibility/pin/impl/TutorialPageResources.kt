/*
 * Maps each tutorial page index to the resources for its title, message and screen image. It also
 * joins a page's title and message into one lowercased string for accessibility. A page number is
 * a position in tutorialPages. Text is read through the buyer's resources from BuyerLocaleOverride
 * and lowercased with the buyer's locale.
 */
package com.squareup.accessibility.pin.impl

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.buyer.language.BuyerLocaleOverride
import com.squareup.sdk.reader.api.R

internal class TutorialPageResources(
  @StringRes val titleId: Int,
  @StringRes val messageId: Int,
  @DrawableRes val screenImageDrawableId: Int
) {
  companion object {
    /**
     * Eight entries, indexed 0 to 7. The last entry reuses tutorial_screen_6 as its image and uses
     * empty_string for both its title and its message.
     */
    val tutorialPages: List<TutorialPageResources> =
      listOf(
        TutorialPageResources(
          R.string.tutorial_p0_title,
          R.string.tutorial_p0_message,
          R.drawable.tutorial_screen_0
        ),
        TutorialPageResources(
          R.string.tutorial_p1_title,
          R.string.tutorial_p1_message,
          R.drawable.tutorial_screen_1
        ),
        TutorialPageResources(
          R.string.tutorial_p2_title,
          R.string.tutorial_p2_message,
          R.drawable.tutorial_screen_2
        ),
        TutorialPageResources(
          R.string.tutorial_p3_title,
          R.string.tutorial_p3_message,
          R.drawable.tutorial_screen_3
        ),
        TutorialPageResources(
          R.string.tutorial_p4_title,
          R.string.tutorial_p4_message,
          R.drawable.tutorial_screen_4
        ),
        TutorialPageResources(
          R.string.tutorial_p5_title,
          R.string.tutorial_p5_message,
          R.drawable.tutorial_screen_5
        ),
        TutorialPageResources(
          R.string.tutorial_p6_title,
          R.string.tutorial_p6_message,
          R.drawable.tutorial_screen_6
        ),
        TutorialPageResources(
          R.string.empty_string,
          R.string.empty_string,
          R.drawable.tutorial_screen_6
        )
      )

    /**
     * Returns the title and message of a page as a single lowercased string, so that
     * accessibility can read them as one paragraph.
     *
     * When the title is blank, as on the last page of the tutorial, only the message is used.
     */

    fun textForAccessibility(
      page: Int,
      buyerLocaleOverride: BuyerLocaleOverride
    ): String {
      // Any page outside 0 to 7 throws IndexOutOfBoundsException from the list lookup.
      val pageResources = tutorialPages[page]

      // Both strings come from buyerRes, so they follow the buyer's language override and not the
      // device's resources.
      val title = buyerLocaleOverride.buyerRes.getString(pageResources.titleId)
      val explanation = buyerLocaleOverride.buyerRes.getString(pageResources.messageId)

      // For example, the title "Step one" and the message "Enter PIN" become "Step one. Enter
      // PIN", which is then lowercased to "step one. enter pin".
      val textToDisplay = if (title.isNotBlank()) {
        "$title. $explanation"
      } else {
        explanation
      }

      // Lowercasing with buyerLocale applies that language's case rules, such as the Turkish
      // dotted and dotless i.
      return textToDisplay.lowercase(buyerLocaleOverride.buyerLocale)
    }
  }
}
