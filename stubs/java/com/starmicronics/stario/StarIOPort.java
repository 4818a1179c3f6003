// Stand-in for the Star Micronics printer SDK's port (StarIO), which no registry serves. Only the
// calls the app's Star printer classes make. No printer is attached to this machine: a search
// finds none, and opening a port fails as it does on a device with no printer at that port.
package com.starmicronics.stario;

import android.content.Context;

import java.util.ArrayList;

public abstract class StarIOPort {
  /** The printers that answer on {@code target} ("TCP:", "USB:"): none here. */
  public static ArrayList<PortInfo> searchPrinter(String target, Context context)
      throws StarIOPortException {
    if (!target.startsWith("TCP:") && !target.startsWith("USB:")) {
      throw new StarIOPortException("Unknown search target: " + target);
    }
    return new ArrayList<>();
  }

  /** Opens the port of a printer; with no printer attached, this always fails. */
  public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis,
      Context context) throws StarIOPortException {
    throw new StarIOPortException("No printer at " + portName);
  }

  public static void releasePort(StarIOPort port) throws StarIOPortException {
  }

  public abstract void writePort(byte[] data, int offset, int size) throws StarIOPortException;
}
