/*
 * Click listener built on DebouncedOnClickListener that calls split(3) on its even-splits row
 * holder.
 */
package com.squareup.tenderpayment.separatetender

import android.view.View

import com.squareup.debounce.DebouncedOnClickListener

internal class SplitThreeClickListener(
    private val holder: SeparateTenderAdapter.EvenSplitsTenderRowViewHolder
) : DebouncedOnClickListener() {
  override fun doClick(view: View) {
    holder.split(3)
  }
}
