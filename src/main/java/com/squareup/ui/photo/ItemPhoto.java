package com.squareup.ui.photo;

import android.net.Uri;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/** An item's photo. */
public final class ItemPhoto {
  private ItemPhoto() {
  }

  /**
   * Keeps the photo an item shows while its new photo uploads: the local picture stands in for
   * the catalog's until the upload is done.
   */
  @SingleIn(AppScope.class)
  public static final class Factory {
    private final Map<String, Uri> overrides = new LinkedHashMap<>();

    @Inject public Factory() {
    }

    /** The item shows its catalog photo again. */
    public synchronized void clearOverride(String itemId) {
      overrides.remove(itemId);
    }

    /** Posted when an item's photo has a new address on the server. */
    public static final class ImageUriUpdated {
      public final String itemId;
      public final String imageUri;

      public ImageUriUpdated(String itemId, String imageUri) {
        this.itemId = itemId;
        this.imageUri = imageUri;
      }
    }
  }
}
