// Stand-in for the legacy workflow text library's WorkflowEditableText and renderEditText (relocated
// to shadow.com.squareup.workflow.text; not served): the text of an input field in a rendering,
// with where its edits go. Written from the built callers.
package shadow.com.squareup.workflow.text

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.WorkflowAction

/** The [text] an input field shows; each edit of the field is handed to [onTextChanged]. */
data class WorkflowEditableText(
  val text: String,
  val onTextChanged: (String) -> Unit
)

/**
 * The editable [text] of the field named [key]: each edit is turned into an action by
 * [onTextChanged] and sent to this context's action sink.
 */
@Suppress("UNUSED_PARAMETER")
fun <StateT, OutputT : Any> RenderContext<StateT, in OutputT>.renderEditText(
  text: String,
  key: String,
  onTextChanged: (String) -> WorkflowAction<StateT, OutputT>
): WorkflowEditableText = WorkflowEditableText(text) { actionSink.send(onTextChanged(it)) }
