// Stand-in for the Cycler library's data types (com.squareup.cycler 0.1.x, relocated to
// shadow.com.squareup.cycler; not served): the items a Recycler shows and the extensions that
// decorate it. Only the members the built callers use.
package shadow.com.squareup.cycler

/** The data a recycler shows with the config it shows it by. */
class RecyclerData<I : Any>(
  val config: Recycler.Config<I>,
  val data: DataSource<I>
) {
  /** The item after the data; this stand-in has none. */
  val extraItem: Any? get() = null
  val hasExtraItem: Boolean get() = extraItem != null
  /** Where the extra item would stand: just after the data. */
  val extraItemIndex: Int get() = data.size
  val size: Int get() = data.size + if (hasExtraItem) 1 else 0
  operator fun get(i: Int): I = data[i]

  companion object {
    /** No items, under a config with no rows. */
    fun <I : Any> empty(): RecyclerData<I> = RecyclerData(Recycler.Config(), emptyList<I>().toDataSource())
  }
}

/** Makes an [Extension] for each recycler built from the config it is added to. */
interface ExtensionSpec<T : Any> {
  fun create(): Extension<T>
}

/** Decorates a recycler; [data] is set before [attach] and on every data change. */
interface Extension<T : Any> {
  var data: RecyclerData<T>
  fun attach(recycler: Recycler<T>)
}
