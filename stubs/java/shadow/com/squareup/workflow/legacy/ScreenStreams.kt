// Stand-in for the legacy workflow library's screen stream extensions (relocated to
// shadow.com.squareup.workflow.legacy; not served). Written from the built callers.
package shadow.com.squareup.workflow.legacy

import io.reactivex.Observable

/** The screens of this stream whose key is [key], typed by it. */
@Suppress("UNCHECKED_CAST")
fun <D : Any, E : Any> Observable<out Screen<*, *>>.ofKeyType(
  key: Screen.Key<D, E>
): Observable<Screen<D, E>> = filter { it.key == key }.map { it as Screen<D, E> }
