// Stand-in for the legacy workflow UI library's WorkflowViewFactory (com.squareup.workflow, relocated
// to shadow.com.squareup.workflow; the legacy workflow artifacts are not served). Only the screen
// orientation it names is here.
package shadow.com.squareup.workflow

interface WorkflowViewFactory {
  /** The orientation a screen asks for; UNLOCKED leaves it to the device. */
  enum class Orientation {
    UNLOCKED,
    PORTRAIT,
    SENSOR_PORTRAIT,
    LANDSCAPE,
    SENSOR_LANDSCAPE
  }
}
