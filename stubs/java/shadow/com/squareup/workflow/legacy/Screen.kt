// Stand-in for the legacy workflow library's Screen (com.squareup.workflow legacy, relocated to
// shadow.*; not served): a rendering that pairs the key its view factory is found by, the data
// to show and the input that takes the screen's events. Only the members the built files call.
package shadow.com.squareup.workflow.legacy

data class Screen<out D : Any, in E : Any>(
  @JvmField val key: Key<D, E>,
  @JvmField val data: D,
  @JvmField val workflow: WorkflowInput<E>
) {
  /** Where this screen's events go: the same input as [workflow]. */
  val input: WorkflowInput<E> get() = workflow

  /** Names a kind of screen: [typeName] and an optional [value] that tells apart keys of one type. */
  data class Key<out D : Any, in E : Any>(
    val typeName: String,
    val value: String = ""
  ) {
    /** The key of the screen that [owner] (usually the screen's object) stands for. */
    constructor(owner: Any) : this(owner.javaClass.name)

    /**
     * [other] with this key's types, when it names the same kind of screen (the same [typeName],
     * whatever its [value]); null otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun castOrNull(other: Key<*, *>): Key<D, E>? =
      if (other.typeName == typeName) other as Key<D, E> else null

    /** This key with its types; [other] must be the same key. */
    fun cast(other: Key<*, *>): Key<D, E> =
      requireNotNull(castOrNull(other)) { "Expected $this, found $other" }
  }
}
