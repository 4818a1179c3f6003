package com.squareup.ui.main.errors;

import android.os.Parcelable;

import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.container.ContainerTreeKey;
import com.squareup.ui.WithComponent;

/**
 * Displays card reader errors: the root reader warning, with the same view, component and
 * handlers, for an error the request describes.
 */
@WithComponent(RootReaderWarningScreen.Component.class)
@Deprecated
public class ReaderErrorScreen extends RootReaderWarningScreen {
  public static final Parcelable.Creator<ReaderErrorScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ReaderErrorScreen(
          in.readParcelable(ReaderWarningParameters.class.getClassLoader())));

  public ReaderErrorScreen(ReaderWarningParameters initialParameters) {
    super(initialParameters);
  }
}
