package shadow.com.squareup.workflow

/**
 * `(EventT) -> Unit` that passes each event to [handler].
 */
@Deprecated(message = "obsolete")
class EventHandler<EventT>(private val handler: (EventT) -> Unit) : (EventT) -> Unit by handler {

  /**
   * Every [EventHandler] is considered equal to every other one.
   */
  override fun equals(other: Any?): Boolean = (other === this || other is EventHandler<*>)

  /**
   * super.hashCode is the identity hash, so toString tells instances apart even though equals does
   * not.
   */
  override fun toString() = "EventHandler@${super.hashCode()}"

  /**
   * Constant, to stay consistent with equals treating all instances as equal.
   */
  override fun hashCode(): Int = 0
}

/**
 * Lets a Unit handler be called with no arguments.
 */
operator fun EventHandler<in Unit>.invoke() = invoke(Unit)
