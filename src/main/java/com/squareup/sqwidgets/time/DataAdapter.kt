package com.squareup.sqwidgets.time

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [data] as one text cell per value, repeated [pageCount] times so that a picker built with
 * many pages seems to scroll without end.
 */
class DataAdapter(
  private val context: Context,
  private val data: List<String>,
  private val pageCount: Int,
  @StyleRes private val cellStyleId: Int
) : RecyclerView.Adapter<DataAdapter.CellHolder>() {

  class CellHolder(val cell: TextView) : RecyclerView.ViewHolder(cell)

  override fun getItemCount(): Int = data.size * pageCount

  fun valueAt(position: Int): String = data[position % data.size]

  /** The position of [value] in the middle page, so that both directions can be scrolled. */
  fun positionOf(value: String): Int {
    val index = data.indexOf(value)
    require(index >= 0) { "$value is not one of $data" }
    return (pageCount / 2) * data.size + index
  }

  fun createCell(): TextView = TextView(context).apply {
    setTextAppearance(context, cellStyleId)
    gravity = Gravity.CENTER
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
    CellHolder(createCell().apply {
      layoutParams = RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

  override fun onBindViewHolder(holder: CellHolder, position: Int) {
    holder.cell.text = valueAt(position)
  }
}
