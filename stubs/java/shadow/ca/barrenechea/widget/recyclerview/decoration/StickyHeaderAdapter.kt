// Stand-in for the header-decor library's StickyHeaderAdapter (ca.barrenechea.header-decor,
// relocated to shadow.ca.barrenechea; not served): what a StickyHeaderDecoration asks of the
// headers. Only the members the callers use.
package shadow.ca.barrenechea.widget.recyclerview.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
  /** The header of the item at [position]; items of one group share it, and a negative id means no header. */
  fun getHeaderId(position: Int): Long

  fun onCreateHeaderViewHolder(parent: ViewGroup): T

  /** Shows in [holder] the header of the item at [position]. */
  fun onBindHeaderViewHolder(holder: T, position: Int)
}
