@file:JvmName("Histories")

package com.squareup.container

import android.os.Parcelable
import com.squareup.container.layer.CardScreen
import com.squareup.container.layer.DialogCardScreen
import com.squareup.container.layer.DialogScreen
import com.squareup.util.Objects
import java.util.ArrayDeque
import shadow.flow.Direction
import shadow.flow.History
import shadow.timber.log.Timber

/**
 * Frames are kept from the bottom only until the first non-Parcelable one, so every frame above it
 * is dropped even if it is Parcelable. The result is null when the bottom frame is not Parcelable.
 */
fun History.scrubbed(): History? {
  val builder = buildUpon().clear()
  // Keep frames from the bottom up to the first one that can't be kept.
  framesFromBottom<Any>()
      .asSequence()
      .takeWhile { it is Parcelable }
      .forEach { builder.push(it) }
  Timber.d("Scrubbed $this to $builder")
  return if (builder.isEmpty) null else builder.build()
}

fun <T : Any> History.bottom(): T {
  // Index 0 is the top, so size() - 1 is the bottom frame.
  return peek<T>(size() - 1)
}

fun <T : ContainerTreeKey> History.popLastScreen(
  expectedFlowScreen: Class<T>
): History.Builder {
  return buildUpon().popLastScreen(expectedFlowScreen)
}

fun <T : ContainerTreeKey> History.Builder.popLastScreen(
  expectedFlowScreen: Class<T>
): History.Builder {
  (pop<Any>() as ContainerTreeKey)
      .assertInScopeOf(expectedFlowScreen)
  return this
}

/**
 * Inserts toInsert after every screen matching the given class / interface. A frame of
 * toInsert's type that directly follows a frame of exactly that type is dropped.
 * Returns a new history.
 */
fun History.insertAfter(
  toInsert: ContainerTreeKey,
  insertAfter: Class<out ContainerTreeKey>
): History {
  val builder = buildUpon().clear()
  var lastFrame: Class<out Any>? = null
  val newFrameType = toInsert.javaClass
  for (frame in framesFromBottom<ContainerTreeKey>()) {
    // The type is compared by exact class, so a subclass frame after an inserted frame is still
    // kept.
    if (newFrameType.isInstance(frame) && newFrameType == lastFrame) {
      // Don't duplicate consecutive frames of the inserted type.
      continue
    }
    builder.push(frame)
    if (insertAfter.isInstance(frame)) {
      builder.push(toInsert)
    }
    // This reads the builder's top, so after an insertion it is toInsert's class. For [A, X] with
    // X inserted after A, the original X is skipped and the result is [A, X].
    lastFrame = (builder.peek<Any>() as ContainerTreeKey).javaClass
  }
  return builder.build()
}

/**
 * Removes every screen matching toRemove that directly follows a screen matching removeAfter.
 * Returns a new history.
 */
fun History.removeAfter(
  toRemove: Class<out ContainerTreeKey>,
  removeAfter: Class<out ContainerTreeKey>
): History {
  val builder = buildUpon().clear()
  var lastFrame: Any? = null
  for (frame in framesFromBottom<ContainerTreeKey>()) {
    // A null lastFrame never matches, so the bottom frame is always kept. lastFrame is the
    // original frame even when it was removed, so only the frame directly after a removeAfter
    // match is dropped.
    if (!(removeAfter.isInstance(lastFrame) && toRemove.isInstance(frame))) builder.push(frame)
    lastFrame = frame
  }
  return builder.build()
}

fun History.Builder.popUntil(vararg screenTypes: Class<*>): History.Builder {
  while (!isEmpty) {
    // The matching frame stays on top. If no frame matches, the builder ends up empty.
    if ((peek<Any>() as ContainerTreeKey).isInScopeOf(*screenTypes)) break
    pop<ContainerTreeKey>()
  }
  return this
}

inline fun History.withPoppedUntil(
  key: Any,
  block: (History.Builder) -> Unit
): History {
  val builder = buildUpon()
  // Frames above key are set aside and pushed back afterwards in their original order. If key is
  // not found, block receives an empty builder.
  val poppedKeys = ArrayDeque<Any>(1)

  while (!builder.isEmpty) {
    if (builder.peek<Any>() == key) {
      break
    }
    poppedKeys.push(builder.pop<Any>())
  }

  block(builder)

  while (poppedKeys.isNotEmpty()) {
    builder.push(poppedKeys.pop())
  }

  return builder.build()
}

inline fun History.Builder.withPoppedUntil(
  key: Any,
  block: (History.Builder) -> Unit
): History.Builder {
  val poppedKeys = ArrayDeque<Any>(1)

  while (!this.isEmpty) {
    if (this.peek<Any>() == key) {
      break
    }
    poppedKeys.push(this.pop<Any>())
  }

  block(this)

  while (poppedKeys.isNotEmpty()) {
    this.push(poppedKeys.pop())
  }

  return this
}

inline fun History.Builder.withPoppedUntil(
  predicate: (Any) -> Boolean,
  block: (History.Builder) -> Unit
): History.Builder {
  val poppedKeys = ArrayDeque<Any>(1)

  while (!this.isEmpty) {
    if (predicate(this.peek<Any>())) {
      break
    }
    poppedKeys.push(this.pop<Any>())
  }

  block(this)

  while (poppedKeys.isNotEmpty()) {
    this.push(poppedKeys.pop())
  }

  return this
}

fun History.Builder.popWhile(vararg screenTypes: Class<*>): History.Builder {
  while (!isEmpty && (peek<Any>() as ContainerTreeKey).isInScopeOf(*screenTypes)) {
    pop<ContainerTreeKey>()
  }
  return this
}

fun History.closeCard(screenType: Class<out ContainerTreeKey>): Command {
  // The top is asserted to be in scope before anything is popped.
  top<ContainerTreeKey>().assertInScopeOf(screenType)
  val builder = buildUpon()
  while ((builder.peek<Any>() as ContainerTreeKey).pathIncludesAnnotation<CardScreen>()) {
    builder.pop<ContainerTreeKey>()
  }
  return Command.setHistory(builder.build(), Direction.BACKWARD)
}

fun History.closeCardAndDialog(screenType: Class<out ContainerTreeKey>): Command {
  top<ContainerTreeKey>().assertInScopeOf(screenType)
  val builder = buildUpon()
  while ((builder.peek<Any>() as ContainerTreeKey)
          .pathIncludesAnyAnnotationOf(
              CardScreen::class.java,
              DialogScreen::class.java,
              DialogCardScreen::class.java
          )) {
    builder.pop<ContainerTreeKey>()
  }
  return Command.setHistory(builder.build(), Direction.BACKWARD)
}

/**
 * Keeps the frames of the current stack below the first frame that also appears in [newTop],
 * then pushes [newTop] so that its first element ends up on top. Screens already on the stack
 * keep their existing instances.
 */
fun History.pushStack(newTop: List<ContainerTreeKey>): Pair<History, Direction> {
  val newTopSet = newTop.toSet()
  // Keys are matched by equality, so duplicates would both resolve to the same preserved instance.
  check(newTopSet.size == newTop.size) { "newTop must not contain duplicate keys: $newTop" }

  // Only keep the keys in the stack that should be retained.
  val preserved = framesFromBottom<ContainerTreeKey>().filter { it in newTopSet }

  val newBuilder = History.emptyBuilder()
  for (frame in framesFromBottom<ContainerTreeKey>()) {
    // This stops at the lowest preserved frame, so every frame above it is discarded.
    if (frame in preserved) {
      // Screen being re-added, discard the rest of the existing stack.
      break
    }
    newBuilder.push(frame)
  }

  // Pushing in reverse puts newTop[0] on top. For [A, B, C] and newTop [B, D], the result is [A,
  // D, B] with direction BACKWARD.
  for (index in newTop.indices.reversed()) {
    val newScreen = newTop[index]
    val prev = preserved.indexOf(newScreen)
    val screenToAdd = if (prev > -1) {
      // Preserve the instance that was on the stack.
      preserved[prev]
    } else {
      // Add the new instance.
      newScreen
    }
    newBuilder.push(screenToAdd)
  }

  val newHistory = newBuilder.build()

  // The direction is REPLACE when the top is unchanged, BACKWARD when the new top was already on
  // the stack, and FORWARD otherwise.
  val direction = if (top<Any>() == newHistory.top<Any>()) {
    Direction.REPLACE
  } else if (preserved.contains(newHistory.top<Any>())) {
    Direction.BACKWARD
  } else {
    Direction.FORWARD
  }

  return Pair(newHistory, direction)
}

fun History.toList(): List<ContainerTreeKey> =
  framesFromBottom<ContainerTreeKey>().toList()

fun History.Builder.toList(): List<ContainerTreeKey> = build()
    .toList()

private inline fun <reified T : Annotation> ContainerTreeKey.pathIncludesAnnotation(): Boolean {
  return elements.any { Objects.isAnnotated(it, T::class.java) }
}

private fun ContainerTreeKey.pathIncludesAnyAnnotationOf(
  vararg annotationClasses: Class<out Annotation>
): Boolean {
  return elements.any { Objects.isAnnotatedWithAny(it, *annotationClasses) }
}
