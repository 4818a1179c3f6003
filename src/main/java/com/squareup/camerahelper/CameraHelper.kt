package com.squareup.camerahelper

/** Takes a picture with the camera or picks one from the gallery, for a listener. */
interface CameraHelper {
  /** Gets the picture taken or picked. */
  interface Listener {
    /** The picture taken or picked, by its content uri. */
    fun onImagePicked(uri: android.net.Uri)

    /** Nothing was taken or picked. */
    fun onImageCanceled()
  }

  /** The screen that shows the camera. */
  interface View {
    /** Shows a short message, e.g. that no camera is available. */
    fun toast(message: Int)
  }

  fun isCameraOrGalleryAvailable(): Boolean
  fun isGalleryAvailable(): Boolean
  fun setListener(listener: Listener?)
  fun dropListener(listener: Listener?)
  fun takeView(cameraView: View?)
  fun dropView(cameraView: View?)
  fun startCamera()
  fun startGallery()
}
