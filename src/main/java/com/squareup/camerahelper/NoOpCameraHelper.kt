/*
 * Implements CameraHelper with nothing behind it: both availability checks report false, and every
 * listener, view and start call returns Unit without doing anything.
 */
package com.squareup.camerahelper

object NoOpCameraHelper : CameraHelper {

  override fun isCameraOrGalleryAvailable(): Boolean = false

  override fun isGalleryAvailable(): Boolean = false

  override fun setListener(listener: CameraHelper.Listener?) = Unit

  override fun dropListener(listener: CameraHelper.Listener?) = Unit

  override fun takeView(cameraView: CameraHelper.View?) = Unit

  override fun dropView(cameraView: CameraHelper.View?) = Unit

  override fun startCamera() = Unit

  override fun startGallery() = Unit
}
