package com.squareup.noho.dsl

import android.view.View
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.Recycler.Config
import shadow.com.squareup.cycler.Recycler.RowSpec

/**
 * Which edges to apply a divider. Apply an EdgesExtension to your Recycler to specify the
 * default value. [edges] can also be applied to individual [Recycler.rowSpec]s.
 */
fun <T : Any> Config<T>.edges(block: EdgesExtensionSpec<T>.() -> Unit) {
  // block runs in full before the spec is registered.
  extension(EdgesExtensionSpec<T>().apply(block))
}

/** Which edges to apply a divider. Apply an EdgesExtension to your Recycler to specify the default value. */
fun <I : Any, S : I, V : View> RowSpec<I, S, V>.setEdges(edges: Int) {
  // Not sure what to do with `S` here. bleh
  (extensions.getOrPut(EdgesExtensionRowSpec::class.java) { EdgesExtensionRowSpec<S>() } as EdgesExtensionRowSpec<*>).edges = edges
}

/** Which edges to apply a divider. Apply an EdgesExtension to your Recycler to specify the default value. */
fun <I : Any, S : I, V : View> RowSpec<I, S, V>.edges(block: EdgesExtensionRowSpec<S>.() -> Unit) {
  @Suppress("UNCHECKED_CAST")
  ((extensions.getOrPut(EdgesExtensionRowSpec::class.java) { EdgesExtensionRowSpec<S>() }) as EdgesExtensionRowSpec<S>).block()
}

/**
 * getOrPut keys on the class, so all setters on a row spec share one EdgesExtensionRowSpec,
 * created on first use.
 */
fun <I : Any, S : I, V : View> RowSpec<I, S, V>.setEdgesStyleRes(res: Int) {
  (extensions.getOrPut(EdgesExtensionRowSpec::class.java) { EdgesExtensionRowSpec<S>() } as EdgesExtensionRowSpec<*>).defStyleRes = res
}

/**
 * Gives 0 when the row has no edges spec. Reads only the constant edges, never a lambda set with
 * edges { }.
 */
fun <I : Any, S : I, V : View> RowSpec<I, S, V>.getEdges(): Int {
  return (extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<*>?)?.edges ?: 0
}

/**
 * Gives 0 when no edges spec has been created for this row.
 */
fun <I : Any, S : I, V : View> RowSpec<I, S, V>.getEdgesStyleRes(): Int {
  return (extensions[EdgesExtensionRowSpec::class.java] as EdgesExtensionRowSpec<*>?)?.defStyleRes
      ?: 0
}
