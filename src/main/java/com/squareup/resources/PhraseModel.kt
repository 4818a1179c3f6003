/*
 * Builds text by evaluating a pattern model and filling its placeholders with the evaluated value
 * models through Phrase. Values sit in a mutable map filled by indexing or by chained with()
 * calls, and nothing is evaluated until evaluate gets a context, so values can be added at any
 * point before that.
 */
package com.squareup.resources

import android.content.Context
import androidx.annotation.StringRes
import com.squareup.phrase.Phrase
import kotlinx.android.parcel.Parcelize

/**
 * Allow the definition of text that requires the use of Phrases to fill in
 * the values of the placeholders defined on the pattern.
 */
@Parcelize
data class PhraseModel(val pattern: TextModel<CharSequence>, private val values: MutableMap<String, TextModel<CharSequence>>) : TextModel<CharSequence> {
  constructor(pattern: TextModel<out CharSequence>) : this(pattern as TextModel<CharSequence>, mutableMapOf())
  constructor(@StringRes patternId: Int) : this(ResourceCharSequence(patternId))

  operator fun get(key: String): TextModel<CharSequence>? = values[key]
  operator fun set(key: String, value: TextModel<out CharSequence>) {
    values[key] = value as TextModel<CharSequence>
  }
  /**
   * A plain string is wrapped in FixedText, so it is inserted unchanged whatever the context.
   */
  operator fun set(key: String, value: String) = set(key, FixedText(value))
  operator fun set(key: String, @StringRes valueId: Int) = set(key, ResourceCharSequence(valueId))

  /**
   * Returns this model, so calls chain, as in PhraseModel(id).with("count", "3").
   */
  fun with(key: String, value: TextModel<out CharSequence>) = apply { set(key, value) }
  fun with(key: String, @StringRes valueId: Int) = apply { set(key, valueId) }
  fun with(key: String, value: String) = apply { set(key, value) }

  override fun evaluate(context: Context): CharSequence {
    val phrase = Phrase.from(pattern.evaluate(context))
    // Each value is evaluated with the same context as the pattern before the phrase is formatted.
    values.forEach { (key, value) ->
      phrase.put(key, value.evaluate(context))
    }
    return phrase.format()
  }
}
