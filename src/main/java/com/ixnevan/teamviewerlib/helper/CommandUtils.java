/*
 * Gives small static helpers: run a shell command and collect its output lines, check a permission
 * against a Context, and copy a file through a buffer.
 */
package com.ixnevan.teamviewerlib.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class CommandUtils
{
  /** The output lines of a shell command, or null when it could not be run. */
  static List<String> executeShellCommand(String command)
  {
    try
    {
      Process process = Runtime.getRuntime().exec(command);
      List<String> lines = new ArrayList<>();
      // Reads standard output only, collecting lines until the stream ends, before waiting on the
      // process.
      try(BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
      {
        String line;
        while((line = reader.readLine()) != null)
          lines.add(line);
      }
      // The exit status is not checked, so a command that fails still returns whatever lines it
      // printed.
      process.waitFor();
      return lines;
    }
    catch(IOException | InterruptedException e)
    {
      // An IOException from exec or reading, or an interrupt while waiting, gives null rather than
      // an empty list.
      return null;
    }
  }

  static boolean hasPermission(Context context, String permission)
  {
    // A null context gives false instead of throwing.
    return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  static void copyFile(File sourceFile, File newFile) throws FileNotFoundException, IOException
  {
    // Both streams close on every path, and an existing newFile is overwritten from its start.
    try(InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(newFile))
    {
      byte[] buffer = new byte[8192];
      int read;
      // Copies up to 8192 bytes at a time until read returns -1 at end of stream.
      while((read = in.read(buffer)) > 0)
        out.write(buffer, 0, read);
    }
  }
}
