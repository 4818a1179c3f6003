// Stand-in for the Cycler library's data source (com.squareup.cycler 0.1.x, relocated to
// shadow.com.squareup.cycler; not served): the items a Recycler shows, by position. Only the
// members the callers use.
package shadow.com.squareup.cycler

/** Items by position. */
interface DataSource<out T> {
  val size: Int
  operator fun get(i: Int): T
}

fun <T> List<T>.toDataSource(): DataSource<T> = object : DataSource<T> {
  override val size: Int get() = this@toDataSource.size
  override fun get(i: Int): T = this@toDataSource[i]
}
