package com.squareup.tutorialv2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.container.MaybePersistent
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.register.tutorial.TutorialsComponent
import com.squareup.sdk.reader.api.R
import com.squareup.ui.main.RegisterTreeKey
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.flow.path.Path

/**
 * Custom tutorial dialogs. Allows you to customize the dialog content
 * via the [Prompt] parameter.
 */
@SuppressLint("ParcelCreator")
@DialogScreen(TutorialV2DialogScreen.Factory::class)
class TutorialV2DialogScreen @JvmOverloads constructor(
  val prompt: Prompt,
  private val isX2: Boolean = false
) : RegisterTreeKey(), MaybePersistent {

  override val isPersistent: Boolean = false

  /**
   * Arguments for a [TutorialV2DialogScreen]. [key] is posted to core on primary or secondary tap.
   *
   * @param key will be posted to tutorial core on primary or secondary tap.
   * @param titleId resource id for the dialog title.
   * @param contentId resource id for the content of the dialog.
   * @param primaryButtonId resource id for the text of the primary button choice.
   * @param secondaryButtonId either -1 (no secondary button) or resource id for the text of the secondary button choice.
   * @param iconId resource id for the dialog icon.
   */
  data class Prompt(
    internal val key: Any,
    @StringRes internal val titleId: Int,
    @StringRes internal val contentId: Int,
    @StringRes internal val primaryButtonId: Int = R.string.done,
    @StringRes internal val secondaryButtonId: Int = -1,
    @DrawableRes internal val iconId: Int
  )

  /**
   * The context must belong to a TutorialV2DialogScreen, because the prompt and isX2 are read from
   * the screen that Path.get returns.
   */
  class Factory : DialogFactory {
    override fun create(context: Context): Single<Dialog> {
      val core = Components.component(context, TutorialsComponent::class.java).tutorialCore()
      val prompt = Path.get<TutorialV2DialogScreen>(context).prompt
      val isX2 = Path.get<TutorialV2DialogScreen>(context).isX2

      return when {
        // X2TutorialV2Dialog wraps a ConfirmDialog, so its dialog property is emitted.
        // TutorialV2Dialog is itself a Dialog.
        isX2 -> Single.just(X2TutorialV2Dialog(context, core, prompt).dialog)
        else -> Single.just(TutorialV2Dialog(context, core, prompt))
      }
    }
  }

  companion object {
    /**
     * Both events carry prompt.key as their value, so handlers compare the key to tell prompts
     * apart.
     */
    const val PRIMARY_TAPPED = "TutorialV2DialogScreen primary tapped"
    const val SECONDARY_TAPPED = "TutorialV2DialogScreen secondary tapped"
  }
}
