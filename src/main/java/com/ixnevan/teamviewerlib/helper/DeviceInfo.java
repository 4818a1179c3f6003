/*
 * Static getters that report device identity from build constants, a shell property query and the
 * telephony service. Those marked nullable return null when a value is missing or unavailable, and
 * none keeps state between calls.
 */
package com.ixnevan.teamviewerlib.helper;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.ixnevan.teamviewerlib.manager.ContextHolder;

import java.util.List;

public final class DeviceInfo
{
  @Nullable
  public static String getHostName()
  {
    final List<String> hostNameOutput = CommandUtils.executeShellCommand("getprop net.hostname");
    // Only the first output line is used; null or empty output gives null.
    if(hostNameOutput != null && hostNameOutput.size() > 0)
      return hostNameOutput.get(0);

    return null;
  }

  public static String getModel()
  {
    return Build.MODEL;
  }

  @Nullable
  public static String getManufacturer()
  {
    String manufacturer = Build.MANUFACTURER;
    // Falls back to the brand when the manufacturer is null or empty, and gives null if both are.
    if(manufacturer == null || manufacturer.isEmpty())
    {
      manufacturer = Build.BRAND;
      if(manufacturer == null || manufacturer.isEmpty())
        return null;
    }
    return manufacturer;
  }

  @Nullable
  public static String getDeviceId2()
  {
    if(CommandUtils.hasPermission(ContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE))
    {
      Object telephonyManager = ContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
      // Without the permission, or if the service lookup returns another type, the result is null.
      if(telephonyManager instanceof TelephonyManager)
      {
        return ((TelephonyManager) telephonyManager).getDeviceId();
      }
    }
    return null;
  }

  public static String getSerial()
  {
    return Build.SERIAL;
  }
}
