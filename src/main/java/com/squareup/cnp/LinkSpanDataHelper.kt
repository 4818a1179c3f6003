/*
 * Turns a LinkSpanData into text: it builds a LinkSpan phrase from the pattern's resource ids and
 * key, then substitutes put's value for its key when put is present.
 */
package com.squareup.cnp

import android.content.Context

import com.squareup.phrase.Phrase
import com.squareup.ui.LinkSpan

import javax.inject.Inject

class LinkSpanDataHelper @Inject constructor() {
  fun formatLinkSpanData(linkSpanData: LinkSpanData, context: Context): CharSequence {
    val pattern = linkSpanData.pattern
    val phrase: Phrase = LinkSpan.Builder(context).pattern(pattern.patternId, pattern.key)
        .url(pattern.urlId)
        .clickableText(pattern.clickableTextId)
        .asPhrase()

    val put = linkSpanData.put
    return if (put != null) {
      phrase.put(put.key, put.value).format()
    } else {
      phrase.format()
    }
  }
}
