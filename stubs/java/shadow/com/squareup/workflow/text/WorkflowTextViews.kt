// Stand-in for the workflow text library's setWorkflowText (relocated to
// shadow.com.squareup.workflow.text; not served): shows a WorkflowEditableText in an EditText and
// sends the user's edits to it. Written from the built callers.
package shadow.com.squareup.workflow.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.squareup.sdk.reader.api.R

/**
 * Shows [text] unless the field already holds it (so the cursor stays where the user left it) and
 * sends later edits to [WorkflowEditableText.onTextChanged]; a recycled field drops the watcher of
 * the text it showed before.
 */
fun EditText.setWorkflowText(text: WorkflowEditableText) {
  (getTag(R.id.workflow_text_watcher) as TextWatcher?)?.let { removeTextChangedListener(it) }
  if (this.text.toString() != text.text) setText(text.text)
  val watcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable) {
      text.onTextChanged(s.toString())
    }
  }
  setTag(R.id.workflow_text_watcher, watcher)
  addTextChangedListener(watcher)
}
