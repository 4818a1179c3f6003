package com.squareup.sdk.reader;

import com.squareup.CommonAppComponent;
import com.squareup.sdk.reader.core.ResultFragment;
import com.squareup.sdk.reader.internal.SdkFactory;

// Throw-away scratch copy: the parts that do not resolve yet are cut out.
public interface ReaderSdkAppComponent extends SdkFactory, CommonAppComponent {
  void inject(ResultFragment resultFragment);
}
