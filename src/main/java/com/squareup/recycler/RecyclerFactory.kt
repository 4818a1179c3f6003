package com.squareup.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R
import com.squareup.thread.Computation
import com.squareup.thread.Main
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.cycler.Recycler

/**
 * Creates Recyclers configured with the main and background dispatchers.
 */
class RecyclerFactory @Inject constructor(
  @Main @PublishedApi internal val mainDispatcher: CoroutineDispatcher,
  @Computation @PublishedApi internal val backgroundDispatcher: CoroutineDispatcher
) {
  /** Creates a new RecyclerView with the layout manager from [layoutProvider] and sets up a Recycler on it. */
  inline fun <I : Any> create(
    context: Context,
    layoutProvider: (Context) -> RecyclerView.LayoutManager = { LinearLayoutManager(it) },
    block: Recycler.Config<I>.() -> Unit
  ): Recycler<I> {
    // A fixed id lets Android save and restore the new view's state.
    val view = RecyclerView(context)
      .apply {
        id = R.id.recyclerView
        this.layoutManager = layoutProvider(context)
      }
    // This guards the result of layoutProvider; setUp is only ever given a view with a layout
    // manager.
    require(view.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
    val config = Recycler.Config<I>().apply {
      mainDispatcher = this@RecyclerFactory.mainDispatcher
      backgroundDispatcher = this@RecyclerFactory.backgroundDispatcher
      // block runs after both dispatchers are assigned, so it can read or override them.
      block()
    }
    return config.setUp(view)
  }

  /**
   * @param view Existing RecyclerView to assign a Recycler to
   * @param block configures the Recycler
   * @return Recycler UI bound to a view
   */
  inline fun <I : Any> adopt(
    view: RecyclerView,
    block: Recycler.Config<I>.() -> Unit
  ): Recycler<I> {
    // An adopted view must already have its layout manager; this method never assigns one and
    // throws IllegalArgumentException instead.
    require(view.layoutManager != null) { "RecyclerView needs a layoutManager assigned." }
    val config = Recycler.Config<I>().apply {
      mainDispatcher = this@RecyclerFactory.mainDispatcher
      backgroundDispatcher = this@RecyclerFactory.backgroundDispatcher
      block()
    }
    return config.setUp(view)
  }
}
