/*
 * Stateless Dagger factory that calls AndroidDeviceParamsModule.provideAndroidDeviceParams on each
 * get() and rejects a null result; create() always returns one shared instance.
 */
package com.squareup.wavpool.swipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidDeviceParamsModule_ProvideAndroidDeviceParamsFactory implements Factory<AndroidDeviceParams> {
    @Override
    public AndroidDeviceParams get() {
        return provideAndroidDeviceParams();
    }

    public static AndroidDeviceParamsModule_ProvideAndroidDeviceParamsFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AndroidDeviceParams provideAndroidDeviceParams() {
        return Preconditions.checkNotNull(
                AndroidDeviceParamsModule.provideAndroidDeviceParams(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Holder class whose single instance is created lazily, the first time create() touches it.
     */
    private static final class InstanceHolder {
        private static final AndroidDeviceParamsModule_ProvideAndroidDeviceParamsFactory INSTANCE = new AndroidDeviceParamsModule_ProvideAndroidDeviceParamsFactory();
    }
}
