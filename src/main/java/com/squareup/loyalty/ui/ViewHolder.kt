package com.squareup.loyalty.ui

import androidx.recyclerview.widget.RecyclerView

import com.squareup.noho.NohoEdgeDecoration
import com.squareup.ui.account.view.SmartLineRow

/**
 * Holds a SmartLineRow for RewardAdapter and reports a fixed edges value to NohoEdgeDecoration.
 */
class ViewHolder(itemView: SmartLineRow) : RecyclerView.ViewHolder(itemView),
  NohoEdgeDecoration.ShowsEdges {
  override val edges: Int = 10
}
