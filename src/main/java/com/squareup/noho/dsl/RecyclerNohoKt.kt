package com.squareup.noho.dsl

import com.squareup.noho.CheckType
import com.squareup.noho.NohoButton
import com.squareup.noho.NohoButtonType
import com.squareup.noho.NohoCheckableRow
import com.squareup.noho.NohoLabel
import com.squareup.noho.NohoRow
import shadow.com.squareup.cycler.BinderRowSpec
import shadow.com.squareup.cycler.Recycler
import shadow.com.squareup.cycler.RecyclerApiMarker

/**
 * Adds a row to the [Recycler.Config] for type [S], the subtype of [I] that it binds to
 * the created [NohoRow].
 *
 * See [BinderRowSpec] for further configuration.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  noinline specBlock: BinderRowSpec<I, S, NohoRow>.() -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoRow>({ it is S },
      { NohoRow(it.context) })
  // The caller's block runs before `row(spec)`, so the spec is registered fully configured.
  spec.specBlock()
  row(spec)
}

/**
 * Bind variant of [nohoRow] that captures the binding lambda.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  noinline bindBlock: (S, NohoRow) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoRow>({ it is S },
      { NohoRow(it.context) })
  // The position is dropped here to adapt the two-argument bind lambda to the position-aware bind.
  spec.bind { _, item, row -> bindBlock(item, row) }
  row(spec)
}

/**
 * Bind variant of [nohoRow] that captures the binding lambda and also provides the position.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  noinline bindBlock: (Int, S, NohoRow) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoRow>({ it is S },
      { NohoRow(it.context) })
  spec.bind(bindBlock)
  row(spec)
}

/**
 * Adds a row to the [Recycler.Config] for type [S], the subtype of [I] that it binds to
 * the created [NohoCheckableRow] of [type] and allows customization of [NohoCheckableRow]
 * in [specBlock].
 *
 * See [BinderRowSpec] for further configuration.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  type: CheckType,
  noinline specBlock: BinderRowSpec<I, S, NohoCheckableRow>.() -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoCheckableRow>({ it is S },
      {
        // The check type is set once when the view is created, so every row made by this spec
        // shares it and the bind block need not set it again.
        NohoCheckableRow(it.context).also { row ->
          row.type = type
        }
      })
  spec.specBlock()
  row(spec)
}

/**
 * Bind variant of [nohoRow] for a [NohoCheckableRow] of [type] that captures the binding lambda.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  type: CheckType,
  noinline bindBlock: (S, NohoCheckableRow) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoCheckableRow>({ it is S },
      {
        NohoCheckableRow(it.context).also { row ->
          row.type = type
        }
      })
  spec.bind { _, item, row -> bindBlock(item, row) }
  row(spec)
}

/**
 * Bind variant of [nohoRow] for a [NohoCheckableRow] of [type] that captures the binding lambda
 * and also provides the position.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoRow(
  type: CheckType,
  noinline bindBlock: (Int, S, NohoCheckableRow) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoCheckableRow>({ it is S },
      {
        NohoCheckableRow(it.context).also { row ->
          row.type = type
        }
      })
  spec.bind(bindBlock)
  row(spec)
}

/**
 * Adds a button row to the [Recycler.Config] for type [S], the subtype of [I] that it binds to
 * the created [NohoButton] of [type].
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoButton(
  type: NohoButtonType,
  noinline bindBlock: (S, NohoButton) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoButton>({ it is S },
      {
        // The button type is applied at creation only. Binding reuses the styled view and does not
        // reapply it.
        NohoButton(it.context, null).also { row ->
          row.apply(type)
        }
      })
  spec.bind { _, item, row -> bindBlock(item, row) }
  row(spec)
}

/**
 * Bind variant of [nohoButton] that also provides the position.
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoButton(
  type: NohoButtonType,
  noinline bindBlock: (Int, S, NohoButton) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoButton>({ it is S },
      {
        NohoButton(it.context, null).also { row ->
          row.apply(type)
        }
      })
  spec.bind(bindBlock)
  row(spec)
}

/**
 * Adds a label row to the [Recycler.Config] for type [S], the subtype of [I] that it binds to
 * the created [NohoLabel] of [type].
 */
@RecyclerApiMarker
inline fun <I : Any, reified S : I> Recycler.Config<I>.nohoLabel(
  type: NohoLabel.Type,
  noinline bindBlock: (Int, S, NohoLabel) -> Unit
) {
  val spec = BinderRowSpec<I, S, NohoLabel>({ it is S },
      {
        // The label type is fixed at creation, the same as for buttons. The bind block only fills
        // in content.
        NohoLabel(it.context).also { row ->
          row.apply(type)
        }
      })
  spec.bind(bindBlock)
  row(spec)
}
