/*
 * Provides a Kotlin DSL that builds a tree of blueprint blocks and applies it to a
 * ConstraintLayout. Each entry point runs the caller's builder against a fresh OneElementContext,
 * wraps the target layout in a ViewsUpdateContext and passes the collected element to
 * Blueprint.update. Each builder helper gets params from createParams, lets the caller configure
 * them and the block, and only then adds the block to the enclosing context.
 */
package com.squareup.blueprint

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.resources.DimenModel
import com.squareup.resources.dp

/**
 * Builds a blueprint with [block] and applies it to the [ConstraintLayout] with [id].
 */
fun Activity.blueprint(
    @IdRes id: Int,
    block: BlueprintContext<ViewsUpdateContext, Unit>.() -> Unit
) {
    // The !! makes a missing id fail at once with a NullPointerException instead of passing null
    // on.
    val root = findViewById<ConstraintLayout>(id)!!
    val context = OneElementContext<ViewsUpdateContext, Unit> {}
    // The builder must run before update, since context.element is only filled by the blocks that
    // the builder adds.
    context.block()
    val viewsUpdate = ViewsUpdateContext(root)
    val blueprint = Blueprint(viewsUpdate)
    // Unlike the ConstraintLayout and ViewGroup variants, this one passes no extend flags to
    // update.
    blueprint.update(context.element)
}

/**
 * Builds a blueprint with [block] and applies it to [this] [ConstraintLayout].
 */
fun ConstraintLayout.blueprint(
    extendHorizontally: Boolean = true,
    extendVertically: Boolean = true,
    block: BlueprintContext<ViewsUpdateContext, Unit>.() -> Unit
) {
    val context = OneElementContext<ViewsUpdateContext, Unit> {}
    context.block()
    val viewsUpdate = ViewsUpdateContext(this)
    val blueprint = Blueprint(viewsUpdate)
    blueprint.update(context.element, extendHorizontally, extendVertically)
}

/**
 * Builds a blueprint with [block] and applies it to the [ConstraintLayout] with [id] inside [this] view group.
 */
fun ViewGroup.blueprint(
    @IdRes id: Int = View.NO_ID,
    extendHorizontally: Boolean = true,
    extendVertically: Boolean = true,
    block: BlueprintContext<ViewsUpdateContext, Unit>.() -> Unit
) {
    // With the default NO_ID, this group must itself be a ConstraintLayout or the cast throws.
    // With any other id, the layout is looked up among this group's descendants and must exist.
    val root = if (id == View.NO_ID) this as ConstraintLayout else findViewById<ConstraintLayout>(id)!!
    val context = OneElementContext<ViewsUpdateContext, Unit> {}
    context.block()
    val viewsUpdate = ViewsUpdateContext(root)
    val blueprint = Blueprint(viewsUpdate)
    blueprint.update(context.element, extendHorizontally, extendVertically)
}

fun <P> BlueprintContext<ViewsUpdateContext, P>.simple(
    wrapHorizontally: Boolean = true,
    wrapVertically: Boolean = true,
    viewFactory: (Context) -> View
) {
    // The params come from createParams without any caller configuration, and the wrap flags
    // default to true on both axes.
    val createViewBlock = CreateViewBlock(createParams())
    createViewBlock.wrapHorizontally = wrapHorizontally
    createViewBlock.wrapVertically = wrapVertically
    createViewBlock.viewFactory = viewFactory
    add(createViewBlock)
}

fun <P> BlueprintContext<ViewsUpdateContext, P>.simple(
    paramsBlock: P.() -> Unit,
    viewFactory: (Context) -> View
) {
    val params = createParams()
    // The params are configured before the block is built, so the block holds them fully set up.
    // Both wrap flags are fixed at true here.
    paramsBlock(params)
    val createViewBlock = CreateViewBlock(params)
    createViewBlock.wrapHorizontally = true
    createViewBlock.wrapVertically = true
    createViewBlock.viewFactory = viewFactory
    add(createViewBlock)
}

inline fun <reified P> BlueprintContext<ViewsUpdateContext, P>.view(block: CreateViewBlock<P>.() -> Unit) {
    val createViewBlock = CreateViewBlock(createParams())
    // The caller's block sets the view factory and any other fields before the block is added, so
    // add sees the finished configuration.
    block(createViewBlock)
    add(createViewBlock)
}

inline fun <reified P> BlueprintContext<ViewsUpdateContext, P>.view(
    noinline params: P.() -> Unit,
    block: CreateViewBlock<P>.() -> Unit
) {
    val createParams = createParams()
    // The params lambda runs on the fresh params before they are handed to CreateViewBlock.
    params(createParams)
    val createViewBlock = CreateViewBlock(createParams)
    block(createViewBlock)
    add(createViewBlock)
}

inline fun <reified P> BlueprintContext<ViewsUpdateContext, P>.existing(@IdRes id: Int) {
    // Refers to a view that already exists in the layout by its id instead of creating one, and
    // wraps it on both axes.
    val element = ExistingViewBlock(createParams())
    element.id = id
    element.wrapHorizontally = true
    element.wrapVertically = true
    add(element)
}

inline fun <reified C : UpdateContext, reified P> BlueprintContext<C, P>.center(
    noinline params: P.() -> Unit = {},
    type: CenterBlock.Type = CenterBlock.Type.BOTH,
    block: CenterBlock<C, P>.() -> Unit
) {
    val createParams = createParams()
    params(createParams)
    // The type defaults to BOTH, and params defaults to an empty lambda that leaves the created
    // params as they are.
    val centerBlock = CenterBlock<C, P>(createParams, type)
    block(centerBlock)
    add(centerBlock)
}

inline fun <reified C : UpdateContext, reified P> BlueprintContext<C, P>.inset(
    horizontalInset: DimenModel = 0.dp,
    verticalInset: DimenModel = 0.dp,
    block: InsetBlock<C, P>.() -> Unit
) {
    // Both insets default to 0.dp, so calling inset with no arguments adds no offset on either
    // axis.
    val insetBlock = InsetBlock<C, P>(createParams(), horizontalInset, verticalInset)
    block(insetBlock)
    add(insetBlock)
}

inline fun <reified C : UpdateContext, reified P> BlueprintContext<C, P>.horizontal(block: HorizontalBlock<C, P>.() -> Unit) {
    val horizontalBlock = HorizontalBlock<C, P>(createParams())
    block(horizontalBlock)
    add(horizontalBlock)
}

inline fun <reified C : UpdateContext, reified P> BlueprintContext<C, P>.vertical(block: VerticalBlock<C, P>.() -> Unit) {
    val verticalBlock = VerticalBlock<C, P>(createParams())
    block(verticalBlock)
    add(verticalBlock)
}

inline fun <reified C : UpdateContext, reified P> BlueprintContext<C, P>.spreadHorizontal(block: SpreadHorizontalBlock<C, P>.() -> Unit) {
    // The caller's block fills this spread block with children before it is added to the enclosing
    // context.
    val horizontalBlock = SpreadHorizontalBlock<C, P>(createParams())
    block(horizontalBlock)
    add(horizontalBlock)
}

/**
 * Applies [block] to the params of this [Block] and returns them.
 */
inline fun <P> Block<*, P>.params(block: P.() -> Unit): P = params.also(block)
