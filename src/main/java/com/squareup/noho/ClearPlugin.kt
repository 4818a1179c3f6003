package com.squareup.noho

import android.content.Context
import androidx.annotation.ColorInt
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R

/**
 * A plugin that clears the content of the edit when tapped.
 *
 * @property visibility the visibility settings.
 * @property onClear an optional callback that gets triggered after the text is cleared.
 */
public class ClearPlugin constructor(
  context: Context,
  @ColorInt tintColor: Int = 0,
  public val visibility: Set<Visibility> = setOf(Visibility.ALWAYS),
  public val onClear: (() -> Unit)? = null
) : HideablePlugin(
    context.iconPluginForClear(tintColor)
) {

  private val description = Phrase.from(context, R.string.noho_editrow_plugin_clear)

  /**
   * Possible visibility settings
   *
   *  - [Visibility.ALWAYS]: [ClearPlugin] is always visible.
   *  - [Visibility.FOCUSED]: [ClearPlugin] is always visible when the edit is focused.
   *  - [Visibility.WITH_TEXT]: [ClearPlugin] is visible when the edit has text.
   */
  public enum class Visibility {
    ALWAYS,
    FOCUSED,
    WITH_TEXT
  }

  override fun attach(editText: NohoEditRow) {
    super.attach(editText)
    // Set the initial visibility as soon as the edit is available.
    updateVisibility()
    // A text watcher is only needed when visibility depends on text; focus changes arrive through
    // focusChanged.
    if (visibility.contains(Visibility.WITH_TEXT)) {
      edit.addTextChangedListener(SimpleTextWatcher {
        updateVisibility()
      })
    }
  }

  private fun updateVisibility() {
    val visibleSettings = visibility
    // ALWAYS wins; FOCUSED shows the plugin only while focused; otherwise WITH_TEXT decides. An
    // empty set always hides it.
    val visible = when {
      visibleSettings.contains(Visibility.ALWAYS) -> true
      visibleSettings.contains(Visibility.FOCUSED) && edit.isFocused -> true
      visibleSettings.contains(Visibility.WITH_TEXT) -> !edit.text.isNullOrEmpty()
      else -> false
    }
    this.visible = visible
  }

  override fun focusChanged() {
    updateVisibility()
  }

  override fun onClick(): Boolean {
    // If text is null there is nothing to clear, but onClear still runs.
    edit.text?.clear()
    onClear?.invoke()
    return false
  }

  override fun description(editDescription: CharSequence): String =
    description.put("edit", editDescription).format().toString()

  override val isClickable: Boolean
    get() = true
}
