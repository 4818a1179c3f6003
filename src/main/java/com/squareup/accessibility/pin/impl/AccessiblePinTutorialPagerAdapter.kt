/*
 * Pages the tutorial content from TutorialPageResources.tutorialPages: each position inflates one
 * tutorial_content layout, fills its title and message from the buyer-locale Res, and adds it to
 * the pager container.
 */
package com.squareup.accessibility.pin.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.squareup.marketfont.MarketTextView
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.widgets.MessageView

internal class AccessiblePinTutorialPagerAdapter(
  private val buyerRes: Res
) : PagerAdapter() {

  override fun instantiateItem(
    container: ViewGroup,
    position: Int
  ): Any {
    // Position indexes tutorialPages directly; it stays in range because getCount reports that
    // same list's size.
    val resources = TutorialPageResources.tutorialPages[position]
    val inflater = LayoutInflater.from(container.context)
    val layout =
      inflater.inflate(R.layout.tutorial_content, container, false)

    val title = layout.findViewById<MarketTextView>(R.id.title)!!
    val message = layout.findViewById<MessageView>(R.id.message)!!

    title.text = buyerRes.getString(resources.titleId)
    message.text = buyerRes.getString(resources.messageId)
    container.addView(layout)
    // The inflated view itself is the page key, so isViewFromObject compares by identity and
    // destroyItem removes it by casting back.
    return layout
  }

  override fun destroyItem(
    container: ViewGroup,
    position: Int,
    item: Any
  ) {
    container.removeView(item as View)
  }

  override fun getCount(): Int = TutorialPageResources.tutorialPages.size

  override fun isViewFromObject(
    view: View,
    item: Any
  ): Boolean = view === item
}
