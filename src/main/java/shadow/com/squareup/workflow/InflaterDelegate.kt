package shadow.com.squareup.workflow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates layouts for new views; [Real] uses a [LayoutInflater] cloned into the new view's context.
 */
interface InflaterDelegate {
  fun inflate(
    contextForNewView: Context,
    container: ViewGroup,
    @LayoutRes layoutId: Int
  ): View

  object Real : InflaterDelegate {
    override fun inflate(
      contextForNewView: Context,
      container: ViewGroup,
      @LayoutRes layoutId: Int
    ): View = LayoutInflater.from(container.context)
        .cloneInContext(contextForNewView)
        .inflate(layoutId, container, false)
  }
}
