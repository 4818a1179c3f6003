package com.squareup.container.layer

/** A path element that belongs to a section of the app: the class that names the section. */
interface InSection {
  val section: Class<*>
}
