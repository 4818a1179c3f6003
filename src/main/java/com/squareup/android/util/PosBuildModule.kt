/*
 * Binds RealPosBuild as PosBuild and exposes its register version name and code as qualified
 * String and Int bindings.
 */
package com.squareup.android.util

import com.squareup.util.PosBuild
import com.squareup.util.PosSdkVersionCode
import com.squareup.util.PosSdkVersionName
import dagger.Binds
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
abstract class PosBuildModule {
    @Binds
    @PublishedApi
    internal abstract fun bindPosBuild(realPosBuild: RealPosBuild): PosBuild

    /**
     * Provides methods sit in this companion, made static by JvmStatic, since the abstract module
     * holding Binds cannot be instantiated.
     */
    @Module
    companion object {
        @PosSdkVersionName
        @Provides
        @JvmStatic
        @PublishedApi
        internal fun registerVersionName(posBuild: PosBuild): String = posBuild.registerVersionName

        @PosSdkVersionCode
        @Provides
        @JvmStatic
        @PublishedApi
        internal fun registerVersionCode(posBuild: PosBuild): Int = posBuild.registerVersionCode
    }
}
