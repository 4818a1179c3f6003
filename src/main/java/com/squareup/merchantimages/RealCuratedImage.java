/*
 * Publishes the merchant's curated image as a stream of Picasso requests. onEnterScope creates the
 * SingleImagePicasso and, on each settings-available emission, builds the image URI, prefetches it
 * and pushes it into a BehaviorRelay. load and loadDarkened map the latest relay value into an
 * optional RequestCreator. The picasso field is only set between onEnterScope and onExitScope, so
 * load emissions and setLocalUriOverride need the scope to have been entered first.
 */
package com.squareup.merchantimages;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.ui.OverlayTransformation;
import com.squareup.util.Optional;
import com.squareup.util.Strings;
import com.squareup.util.Urls;
import com.squareup.util.Views;

import io.reactivex.Observable;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.pollexor.Thumbor;
import shadow.com.squareup.pollexor.ThumborUrlBuilder;
import shadow.mortar.MortarScope;

/**
 * Loads the merchant's curated image through a {@link SingleImagePicasso}.
 */
@SingleIn(LoggedInScope.class)
public class RealCuratedImage implements CuratedImage {

  /**
   * BehaviorRelay replays its latest value, so a subscriber to load that arrives after settings
   * were published still gets the current URI; it holds an empty Optional when the settings URL is
   * null.
   */
  private final BehaviorRelay<Optional<String>> curatedImageUri = BehaviorRelay.create();
  private final SingleImagePicassoFactory picassoFactory;
  private final AccountStatusSettings settings;
  private final Thumbor thumbor;
  private SingleImagePicasso picasso;

  private static final int MAX_IMAGE_PIXELS = 960000;

  private final Point imageSize;

  @VisibleForTesting RealCuratedImage(SingleImagePicassoFactory picassoFactory,
      AccountStatusSettings settings, Thumbor thumbor, Point imageSize) {
    this.picassoFactory = picassoFactory;
    this.settings = settings;
    this.thumbor = thumbor;
    this.imageSize = imageSize;
  }

  @Inject public RealCuratedImage(SingleImagePicassoFactory singleImagePicassoFactory,
      AccountStatusSettings settings, Thumbor thumbor, Application application) {
    this(singleImagePicassoFactory, settings, thumbor, calculateImageSize(application));
  }

  @Override public void onEnterScope(MortarScope scope) {
    picasso = picassoFactory.create("feature");

    MortarScopes.disposeOnExit(scope, settings.settingsAvailable()
        .subscribe($ -> publishUriFromSettings()));
  }

  @Override public void onExitScope() {
    picasso.shutdown();
    picasso = null;
  }

  @Override public void cancelRequest(ImageView imageView) {
    // Reads the field once so the null check and the call use the same instance; after onExitScope
    // the field is null and nothing is cancelled.
    SingleImagePicasso p = this.picasso;
    if (p != null) {
      p.cancelRequest(imageView);
    }
  }

  @Override public Observable<Optional<RequestCreator>> loadDarkened() {
    return load().map(requestOptional -> requestOptional
        .map(creator -> creator.transform(new OverlayTransformation(0x7f000000))));
  }

  @Override public Observable<Optional<RequestCreator>> load() {
    // An empty-string URI becomes an empty Optional, so subscribers never try to load a blank
    // address.
    return curatedImageUri.map(optionalUri -> optionalUri.filter(uri -> !Strings.isEmpty(uri)))
        .map(optionalUri -> optionalUri.map(uri -> picasso.load(uri)));
  }

  @Override public void setLocalUriOverride(String uri) {
    picasso.setOverride(uri);
    // Republishing pushes a fresh emission so subscribers rebuild their requests, and the stored
    // override is picked up when the request URI is transformed.
    publishUriFromSettings();
  }

  private void publishUriFromSettings() {
    String originalUri = getThumborUri();
    // The prefetch warms Picasso's caches before any view asks for the image.
    if (!Strings.isEmpty(originalUri)) {
      picasso.load(originalUri).fetch();
    }
    curatedImageUri.accept(Optional.ofNullable(originalUri));
  }

  private String getThumborUri() {
    String imageUrl = settings.getUserSettings().getCuratedImageUrl();

    // Curated image urls go through Thumbor unless they are local urls.
    //
    // Thumbor resizes the image to the device's image size and raises its contrast.
    String resultingUri = !Strings.isEmpty(imageUrl) && !Urls.isLocalUrl(imageUrl)
        ? thumbor
        .buildImage(imageUrl)
        .resize(imageSize.x, imageSize.y)
        .filter(ThumborUrlBuilder.contrast(20))
        .toUrl() : imageUrl;
    return resultingUri;
  }

  private static Point calculateImageSize(Context context) {
    Point screen = Views.getDisplaySize(context);

    // Scales the display size down, keeping its aspect ratio, so its area is at most
    // MAX_IMAGE_PIXELS. Example: 1920x1080 is 2,073,600 pixels; sqrt(960000 / 2073600) is about
    // 0.6804, giving 1306x734, about 958,600 pixels after truncation.
    double screenPixels = screen.x * screen.y;
    if (screenPixels > MAX_IMAGE_PIXELS) {
      screen =
          new Point((int) (screen.x * Math.sqrt(MAX_IMAGE_PIXELS / screenPixels)), (int) (screen.y
              * Math.sqrt(MAX_IMAGE_PIXELS / screenPixels)));
    }
    return screen;
  }
}
