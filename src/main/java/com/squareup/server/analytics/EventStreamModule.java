/*
 * Dagger module that builds the app-scoped v1 and v2 event stream clients; its nested Prod module
 * provides the unauthenticated EventStreamService. Both providers follow the same steps: read the
 * product name resource, choose a build type, set identity data on the builder (git sha,
 * installation id, user agent, session token, logger), build, then attach device facts to the
 * stream's state as common properties. The v1 stream records more display and Build fields than
 * v2, which uses android_device-prefixed names.
 */
package com.squareup.server.analytics;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.squareup.IsReaderSdkApp;
import com.squareup.Register;
import com.squareup.analytics.ProcessUniqueId;
import com.squareup.api.RetrofitUnauthenticated;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.BaseEventstream;
import com.squareup.eventstream.gson.GsonJsonSerializer;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.http.useragent.UserAgent;
import com.squareup.sdk.reader.Client;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.InstallationId;
import com.squareup.util.Device;
import com.squareup.util.PosBuild;
import com.squareup.util.PosSdkVersionName;
import com.squareup.util.ProductVersionCode;
import com.squareup.util.ProductVersionName;

import dagger.Module;
import dagger.Provides;

import shadow.com.facebook.device.yearclass.YearClass;
import shadow.com.google.gson.Gson;

@Module public abstract class EventStreamModule {
  @Provides @SingleIn(AppScope.class) static EventStream provideEventStream(Application application,
      Es1BatchUploader eventStreamBatchUploader, EsLogger esLogger, @UserAgent String userAgent,
      @PosSdkVersionName String posSdkVersionName, @Register Gson gson,
      @InstallationId String installationId, WindowManager windowManager, Device device,
      Resources res, @IsReaderSdkApp boolean isReaderSdkApp,
      @ProductVersionName String productVersionName,
      @ProductVersionCode int productVersionCode, PosBuild posBuild,
      ProcessUniqueId processUniqueId) {
    String name = res.getString(R.string.eventstream_product_name);
    String packageName = application.getPackageName();
    BaseEventstream.BuildType buildType = getBuildType(packageName, posSdkVersionName, isReaderSdkApp);
    GsonJsonSerializer serializer = new GsonJsonSerializer(gson);
    EventStream.Builder eventStreamBuilder = new EventStream.Builder(application, name, buildType, serializer,
        eventStreamBatchUploader);
    // Only Reader SDK builds set the version code and name from the product values; other builds
    // leave them to the builder.
    if (isReaderSdkApp) {
      eventStreamBuilder.versionCode(productVersionCode).versionName(productVersionName);
    }
    EventStream eventStream = eventStreamBuilder.gitSha(posBuild.getGitSha())
        .installationId(installationId)
        .userAgent(userAgent)
        .log(esLogger)
        .sessionToken(processUniqueId.getUniqueId())
        .build();

    // getMetrics fills this object in place, and it must run before the density and diagonal
    // properties read it.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);

    EventStream.CurrentState state = eventStream.state();
    state.setCommonProperty("density_dpi", Integer.toString(displayMetrics.densityDpi));
    state.setCommonProperty("diagonal_bucket", Integer.toString(diagonalBucket(displayMetrics)));
    state.setCommonProperty("is_tablet", Boolean.toString(device.isTablet()));

    // android.os.Build fields
    state.setCommonProperty("build_device", Build.DEVICE);
    state.setCommonProperty("build_product", Build.PRODUCT);
    state.setCommonProperty("cpu_abi", Build.CPU_ABI);
    state.setCommonProperty("cpu_abi2", Build.CPU_ABI2);
    state.setCommonProperty("build_incremental_version", Build.VERSION.INCREMENTAL);
    // Build.VERSION.SECURITY_PATCH exists only from API 23, so on older devices the property is
    // left out.
    if (Build.VERSION.SDK_INT >= 23) {
      state.setCommonProperty("build_security_patch", Build.VERSION.SECURITY_PATCH);
    }

    state.setCommonProperty("year_class", Integer.toString(YearClass.get(application)));

    if (isReaderSdkApp) {
      // sq_app_id is added only for Reader SDK builds, as the Reader SDK client id.
      state.setCommonProperty("sq_app_id", Client.CLIENT_ID);
    }
    return eventStream;
  }

  /**
   * Prod is a separate module; including EventStreamModule alone does not bring it in.
   */
  @Module public static class Prod {
    @Provides @SingleIn(AppScope.class)
    static EventStreamService provideEventStreamService(
        @RetrofitUnauthenticated ServiceCreator serviceCreator) {
      return serviceCreator.create(EventStreamService.class);
    }
  }

  /**
   * Unlike v1, this provider needs no WindowManager and records only the tablet flag and year
   * class.
   */
  @Provides @SingleIn(AppScope.class) static EventstreamV2 provideEventStreamV2(
      Application application, Es2BatchUploader eventStreamV2BatchUploader, EsLogger esLogger,
      @UserAgent String userAgent, @PosSdkVersionName String posSdkVersionName, @Register
      Gson gson, @InstallationId String installationId, Device device, Resources res, @IsReaderSdkApp
      boolean isReaderSdkApp, @ProductVersionName String productVersionName, @ProductVersionCode
      int productVersionCode, PosBuild posBuild, ProcessUniqueId processUniqueId) {
    String name = res.getString(R.string.eventstream_product_name);
    String packageName = application.getPackageName();
    BaseEventstream.BuildType buildType = getBuildType(packageName, posSdkVersionName, isReaderSdkApp);
    GsonJsonSerializer serializer = new GsonJsonSerializer(gson);
    EventstreamV2.Builder eventStreamBuilder = new EventstreamV2.Builder(application, name, buildType, serializer,
        eventStreamV2BatchUploader);

    if (isReaderSdkApp) {
      eventStreamBuilder.versionCode(productVersionCode).versionName(productVersionName);
    }
    EventstreamV2 eventstreamV2 = eventStreamBuilder.gitSha(posBuild.getGitSha())
        .installationId(installationId)
        .userAgent(userAgent)
        .log(esLogger)
        .sessionToken(processUniqueId.getUniqueId())
        .build();

    EventstreamV2.AppState state = eventstreamV2.state();
    state.setCommonProperty("android_device_is_tablet", Boolean.toString(device.isTablet()));
    state.setCommonProperty("android_device_year_class",
        Integer.toString(YearClass.get(application)));
    if (isReaderSdkApp) {
      state.setCommonProperty("sq_app_id", Client.CLIENT_ID);
    }
    return eventstreamV2;
  }

  /**
   * The Reader SDK flag wins outright. The exact package "com.squareup" gives BETA if the version
   * name contains a "b" anywhere ("4.2b1" is BETA, "4.2" is RELEASE), and any other package gives
   * DEVELOPMENT.
   */
  private static BaseEventstream.BuildType getBuildType(String packageName, String posSdkVersionName,
      boolean isReaderSdkApp) {
    if (isReaderSdkApp) {
      return BaseEventstream.BuildType.RELEASE;
    }
    if (packageName.equals("com.squareup")) {
      return posSdkVersionName.contains("b") ? BaseEventstream.BuildType.BETA : BaseEventstream.BuildType.RELEASE;
    } else {
      return BaseEventstream.BuildType.DEVELOPMENT;
    }
  }

  /**
   * Screen diagonal in pixels divided by dots per inch, rounded to whole inches; 1920x1080 at 320
   * dpi gives about 2202.9 / 320 = 6.88, so 7.
   */
  private static int diagonalBucket(DisplayMetrics displayMetrics) {
    double d = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels
        + displayMetrics.heightPixels * displayMetrics.heightPixels);
    return (int) Math.round(d / displayMetrics.densityDpi);
  }
}
