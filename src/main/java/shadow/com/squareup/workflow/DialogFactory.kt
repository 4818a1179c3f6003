/*
 * Builds a dialog for a given context, delivered asynchronously as a Single.
 */
package shadow.com.squareup.workflow

import android.app.Dialog
import android.content.Context
import io.reactivex.Single

interface DialogFactory {
  fun create(context: Context): Single<out Dialog>
}
