package com.squareup.util.rx2

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import java.io.File
import java.util.Properties

/** [Properties] file manipulation helpers. */
object Rx2Properties {
  /**
   * Asynchronously load [Properties] from [file]. If [file] doesn't exist or
   * can't be read by the current user, returns an empty [Properties].
   */
  @CheckReturnValue
  @JvmStatic
  fun load(file: File): Single<Properties> =
      Single.fromCallable {
        val properties = Properties()
        // A missing or unreadable file yields an empty Properties. A failure while opening or
        // parsing still reaches the subscriber as an error.
        if (file.exists() && file.canRead()) {
          file.inputStream().use { properties.load(it) }
        }
        properties
      }

  /** Asynchronously writes [props] to [file]. */
  @CheckReturnValue
  fun save(
    file: File,
    props: Properties
  ): Completable =
      Completable.fromAction {
        // outputStream() truncates the file first, so the file holds exactly the entries in props.
        file.outputStream().use { output -> props.store(output, null) }
      }

  /**
   * This is a read-modify-write with no locking, so two concurrent updates to the same file can
   * lose one change.
   */
  @CheckReturnValue
  @JvmStatic
  fun update(
    file: File,
    update: Properties.() -> Unit
  ): Completable =
      load(file).flatMapCompletable { props ->
        props.update()
        save(file, props)
      }

  /**
   * This leaves an empty properties file in place rather than deleting it.
   */
  @CheckReturnValue
  fun clear(file: File): Completable =
      save(file, Properties())
}
