// Stand-in for the legacy workflow UI library's ContainerHints (relocated to
// shadow.com.squareup.workflow.ui; not served): the hints a container hands to the views it
// builds, made from the [ViewRegistry] it builds them with.
package shadow.com.squareup.workflow.ui

/** Hints a container gives the views it builds. */
class ContainerHints(val viewRegistry: ViewRegistry)
