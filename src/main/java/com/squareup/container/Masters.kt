/*
 * Reads the Master annotation on a path's class to tell master screens apart and whether they need
 * a detail, and reads a key's section from its InSection element.
 */
@file:JvmName("Masters")

package com.squareup.container

import com.squareup.container.layer.InSection
import com.squareup.container.layer.Master
import com.squareup.util.Objects
import shadow.flow.path.Path

fun Path.isMasterScreen(): Boolean {
  return Objects.isAnnotated(javaClass, Master::class.java)
}

fun Path.getMasterAnnotation(): Master {
  return javaClass.getAnnotation(Master::class.java) ?: throw IllegalArgumentException(
      "@Master required"
  )
}

fun Path.isMasterRequiringDetail(): Boolean {
  // The isMasterScreen check runs first, so getMasterAnnotation is reached only when that check
  // passes.
  return isMasterScreen() && !getMasterAnnotation().existsWithoutDetail
}

fun ContainerTreeKey.getSection(): Class<*>? {
  return this.elementOfType(InSection::class.java)
      ?.section
}
