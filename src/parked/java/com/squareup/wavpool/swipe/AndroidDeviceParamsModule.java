/*
 * Dagger module that picks audio parameters for the running device from Build fields and exposes
 * them as separate bindings. getDefaultDeviceParams chooses the input sample rate from fixed model
 * lists, and the output sample rate, byte randomization and volume by manufacturer. The other
 * provide methods each read one field from that result.
 */
package com.squareup.wavpool.swipe;

import android.os.Build;

import com.squareup.squarewave.wav.InputSampleRate;
import com.squareup.squarewave.wav.OutputSampleRate;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class AndroidDeviceParamsModule {

  public static final int STANDARD_OUTPUT_SAMPLE_RATE = 44100;
  public static final int LG_OUTPUT_SAMPLE_RATE = 48000;
  public static final float REDUCED_VOLUME = 0.85F;
  public static final float STANDARD_VOLUME = 1.0F;

  @Provides public static AndroidDeviceParams provideAndroidDeviceParams() {
    return getDefaultDeviceParams();
  }

  @SuppressWarnings("ConstantConditions") @Provides @AudioVolume static float provideAudioVolume(
      AndroidDeviceParams deviceParams) {
    return deviceParams.volume;
  }

  @SuppressWarnings("ConstantConditions")
  @Provides
  @InputSampleRate
  static int provideInputSampleRate(AndroidDeviceParams androidDeviceParams) {
    // The chosen rate, or -1 for devices not listed, goes through InputSampleRateFinder.find
    // before use.
    return InputSampleRateFinder.find(androidDeviceParams.inputSampleRate);
  }

  @Provides
  @OutputSampleRate
  static int provideOutputSampleRate(AndroidDeviceParams androidDeviceParams) {
    return androidDeviceParams.outputSampleRate;
  }

  public static AndroidDeviceParams getDefaultDeviceParams() {
    int inputSampleRate;
    // The lists are checked in order, so a name in the first list gets 44100 even if it also
    // matches a later check.
    if (oneOf("streak", "Desire HD", "HTC Desire S", "ADR6300", "htc_glacier", "PG86100",
            "PC36100", "PG06100", "T-Mobile G2", "Nexus One", "ADR6400L", "LS670", "thunderc",
            "MB860", "Droid", "DROID2", "DROID PRO", "DROIDX", "DROID X2", "MB855", "SCH-I510",
            "SPH-D700", "SGH-T959V", "SGH-T989", "SPH-P100", "Nexus S", "SPH-M920")) {
      inputSampleRate = 44100;
    } else if (oneOf("XT910", "XT912", "DROID RAZR", "SGH-T959")) {
      inputSampleRate = 22050;
    } else if (isEmulator()) {
      inputSampleRate = 44100;
    } else {
      // -1 marks a device with no known input rate.
      inputSampleRate = -1;
    }

    int outputSampleRate;
    // Only the manufacturer tested here gets 44100 Hz output; every other device gets 48000 Hz.
    if(Build.MANUFACTURER.equalsIgnoreCase("LGE")) {
      outputSampleRate = STANDARD_OUTPUT_SAMPLE_RATE;
    } else {
      outputSampleRate = LG_OUTPUT_SAMPLE_RATE;
    }

    // The first test implies the second, so this is false only for the manufacturer named in the
    // second test.
    boolean randomizeBytesSent = Build.MANUFACTURER.equalsIgnoreCase("LGE")
        || !Build.MANUFACTURER.equalsIgnoreCase("motorola");

    float volume;
    // The two manufacturers listed get volume 0.85; all others get full volume 1.0.
    if (Build.MANUFACTURER.equalsIgnoreCase("samsung") ||
            Build.MANUFACTURER.equalsIgnoreCase("oneplus")) {
      volume = REDUCED_VOLUME;
    } else {
      volume = STANDARD_VOLUME;
    }

    return new AndroidDeviceParams(inputSampleRate, outputSampleRate, randomizeBytesSent, volume);
  }

  /**
   * <p>Checks if the code is running on an emulator.</p>
   * <p/>
   * <p>This should be used for disabling hardware access. The emulator may
   * pretend to have the hardware, but in fact it is only emulated.</p>
   *
   * @return {@code true} if the code is running on some flavor of emulator, {@code false} otherwise
   */
  public static boolean isEmulator() {
    // Both substring tests must match.
    return Build.BRAND.contains("generic")
        && Build.HARDWARE.contains("goldfish");
  }

  private static boolean oneOf(String... commaSeparatedPossibleMatch) {
    for (String possibleMatch : commaSeparatedPossibleMatch) {
      // Exact, case-sensitive comparison against model, device and product; the first match
      // returns true.
      if (possibleMatch.equals(Build.MODEL) || possibleMatch.equals(Build.DEVICE)
          || possibleMatch.equals(Build.PRODUCT)) {
        return true;
      }
    }
    return false;
  }
}
