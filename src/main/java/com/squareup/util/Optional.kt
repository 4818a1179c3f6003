package com.squareup.util

/** A value that may be absent, for streams that cannot carry null. */
sealed class Optional<out T> {
  abstract val isPresent: Boolean

  /** @throws NoSuchElementException when absent */
  abstract val value: T

  /** The value, or null when absent. */
  fun orNull(): T? = if (isPresent) value else null

  /** The value, or null when absent. */
  val valueOrNull: T? get() = orNull()

  /** The mapped value when present, else empty. */
  fun <R : Any> map(mapper: (T) -> R): Optional<R> = if (isPresent) Present(mapper(value)) else Empty

  /** This value when present and [predicate] holds for it, else empty. */
  fun filter(predicate: (T) -> Boolean): Optional<T> = if (isPresent && predicate(value)) this else Empty

  data class Present<out T>(override val value: T) : Optional<T>() {
    override val isPresent: Boolean get() = true
  }

  object Empty : Optional<Nothing>() {
    override val isPresent: Boolean get() = false
    override val value: Nothing get() = throw NoSuchElementException("No value present")
    override fun toString() = "Optional.Empty"
  }

  companion object {
    @JvmStatic
    fun <T : Any> of(value: T): Optional<T> = Present(value)

    @JvmStatic
    fun <T : Any> ofNullable(value: T?): Optional<T> = if (value == null) Empty else Present(value)

    @JvmStatic
    fun <T : Any> empty(): Optional<T> = Empty
  }
}
