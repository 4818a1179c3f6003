// Stand-in for the Cycler library's Recycler (com.squareup.cycler 0.1.x, relocated to
// shadow.com.squareup.cycler; not served): a RecyclerView adapter configured by row specs, one view
// type per spec, with extensions that decorate the view. Written from the built callers: data
// changes are applied at once on the caller's thread (no background diffing).
package shadow.com.squareup.cycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineDispatcher

/** Shows the items of [data] in [view], each with the first row spec of [config] that matches it. */
class Recycler<I : Any> internal constructor(
  val view: RecyclerView,
  val config: Config<I>
) {
  private val extensions: List<Extension<I>> = config.extensionSpecs.map { it.create() }
  private var recyclerData = RecyclerData(config, emptyList<I>().toDataSource())
  private val adapter = Adapter()

  /** The items shown; assigning replaces them all. */
  var data: DataSource<I>
    get() = recyclerData.data
    set(value) {
      recyclerData = RecyclerData(config, value)
      extensions.forEach { it.data = recyclerData }
      adapter.notifyDataSetChanged()
    }

  /** Same as assigning [data]. */
  @JvmName("replaceData")
  fun setData(data: DataSource<I>) {
    this.data = data
  }

  init {
    adapter.setHasStableIds(config.stableIdProvider != null)
    view.adapter = adapter
    extensions.forEach {
      it.data = recyclerData
      it.attach(this)
    }
  }

  private class Holder(
    view: View,
    val binder: (Int, Any) -> Unit
  ) : RecyclerView.ViewHolder(view)

  private inner class Adapter : RecyclerView.Adapter<Holder>() {
    override fun getItemCount(): Int = recyclerData.size

    override fun getItemViewType(position: Int): Int {
      val item = recyclerData[position]
      val type = config.rowSpecs.indexOfFirst { it.matches(item) }
      check(type >= 0) { "No row spec matches $item" }
      return type
    }

    override fun getItemId(position: Int): Long =
      config.stableIdProvider?.invoke(recyclerData[position]) ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): Holder {
      @Suppress("UNCHECKED_CAST")
      val spec = config.rowSpecs[viewType] as RowSpec<I, I, View>
      val (view, binder) = spec.createView(CreatorContext(parent.context))
      @Suppress("UNCHECKED_CAST")
      return Holder(view, binder as (Int, Any) -> Unit)
    }

    override fun onBindViewHolder(
      holder: Holder,
      position: Int
    ) {
      holder.binder(position, recyclerData[position])
    }
  }

  /** What a recycler is built from: its row specs, extensions and dispatchers. */
  class Config<I : Any> {
    lateinit var mainDispatcher: CoroutineDispatcher
    lateinit var backgroundDispatcher: CoroutineDispatcher

    val rowSpecs = mutableListOf<RowSpec<I, *, *>>()
    /** Specs of the item shown after the data; this stand-in shows no extra item. */
    val extraItemSpecs = mutableListOf<RowSpec<*, *, *>>()
    internal val extensionSpecs = mutableListOf<ExtensionSpec<I>>()
    internal var stableIdProvider: ((I) -> Long)? = null

    fun row(spec: RowSpec<I, *, *>) {
      rowSpecs.add(spec)
    }

    /** Adds a row for items of type [S], shown in views of type [V] that [block] creates. */
    inline fun <reified S : I, V : View> row(block: StandardRowSpec<I, S, V>.() -> Unit) {
      row(StandardRowSpec<I, S, V>({ it is S }).apply(block))
    }

    fun extension(spec: ExtensionSpec<I>) {
      extensionSpecs.add(spec)
    }

    /** Gives each item a stable id. */
    fun stableId(block: (I) -> Long) {
      stableIdProvider = block
    }

    /** Builds the recycler on [view], whose layout manager must already be set. */
    fun setUp(view: RecyclerView): Recycler<I> = Recycler(view, this)
  }

  /** How items of type [S] are matched and shown in views of type [V]. */
  abstract class RowSpec<I : Any, S : I, V : View>(
    val typeMatch: (I) -> Boolean
  ) {
    /** Per-row settings of the recycler's extensions, by the class of their spec. */
    val extensions = mutableMapOf<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun matches(item: Any): Boolean = typeMatch(item as I)

    /** A new view for this row, and what binds an item to it. */
    abstract fun createView(creatorContext: CreatorContext): Pair<V, (Int, S) -> Unit>
  }

  companion object {
    /** Builds a recycler on the existing [view] configured by [block]. */
    inline fun <I : Any> adopt(
      view: RecyclerView,
      block: Config<I>.() -> Unit
    ): Recycler<I> = Config<I>().apply(block).setUp(view)
  }
}

/** What a row's view is created with. */
class CreatorContext(val context: Context)

/** A row whose views [creator] makes and whose items [bind] shows. */
class BinderRowSpec<I : Any, S : I, V : View>(
  typeMatch: (I) -> Boolean,
  private val creator: (CreatorContext) -> V
) : Recycler.RowSpec<I, S, V>(typeMatch) {
  private var binder: (Int, S, V) -> Unit = { _, _, _ -> }

  fun bind(block: (index: Int, item: S, view: V) -> Unit) {
    binder = block
  }

  override fun createView(creatorContext: CreatorContext): Pair<V, (Int, S) -> Unit> {
    val view = creator(creatorContext)
    return view to { index: Int, item: S -> binder(index, item, view) }
  }
}

/** A row set up in a `create` block that assigns the view and says how to bind it. */
class StandardRowSpec<I : Any, S : I, V : View>(
  typeMatch: (I) -> Boolean
) : Recycler.RowSpec<I, S, V>(typeMatch) {
  private var creatorBlock: (Creator<S, V>.(Context) -> Unit)? = null

  /** [block] assigns [Creator.view] and calls [Creator.bind]. */
  fun create(block: Creator<S, V>.(context: Context) -> Unit) {
    creatorBlock = block
  }

  /** Inflates [layoutId] as the view; [block] then finds its children and calls [Creator.bind]. */
  fun create(
    @LayoutRes layoutId: Int,
    block: Creator<S, V>.() -> Unit
  ) {
    creatorBlock = { context ->
      @Suppress("UNCHECKED_CAST")
      view = LayoutInflater.from(context).inflate(layoutId, null, false) as V
      block()
    }
  }

  override fun createView(creatorContext: CreatorContext): Pair<V, (Int, S) -> Unit> {
    val creator = Creator<S, V>()
    checkNotNull(creatorBlock) { "create was not called" }.invoke(creator, creatorContext.context)
    return creator.view to creator.binder
  }

  class Creator<S, V : View> {
    lateinit var view: V
    internal var binder: (Int, S) -> Unit = { _, _ -> }

    fun bind(block: (index: Int, item: S) -> Unit) {
      binder = block
    }
  }
}
