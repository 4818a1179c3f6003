// Stand-in for the legacy workflow UI library's SoftInputMode (relocated to
// shadow.com.squareup.workflow; not served).
package shadow.com.squareup.workflow

/** How the on screen keyboard behaves while a screen shows. */
enum class SoftInputMode {
  RESIZE,
  PAN,
  HIDDEN,
  ALWAYS_SHOW_RESIZE
}
