package com.squareup.print;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.print.text.RenderedRows;
import com.squareup.print.text.StarMicronicsRenderRowsUtil;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import static com.squareup.print.PrintJob.PrintAttempt.Result.HARDWARE_PRINTER_NOT_AVAILABLE;
import static com.squareup.print.PrintJob.PrintAttempt.Result.SUCCESS;

/**
 * A Star Micronics printer, reached through the Star SDK's port of the given name. It prints
 * bitmaps in raster mode (preferred) or text rows in line mode, and opens the cash drawer attached
 * to it.
 */
public class StarMicronicsPrinter extends HardwarePrinter {
  static final String MANUFACTURER = "Star Micronics";
  /** Characters a line on 80 mm paper in the printer's standard font. */
  private static final int MAX_LINE_LENGTH = 48;
  /** 80 mm paper: 576 dots a line at 203 dots an inch. */
  private static final int DOTS_PER_LINE = 576;
  private static final int DOTS_PER_INCH = 203;
  private static final byte[] ENTER_RASTER_MODE = new byte[] {0x1b, '*', 'r', 'A'};
  private static final byte[] QUIT_RASTER_MODE = new byte[] {0x1b, '*', 'r', 'B'};
  private static final int PORT_TIMEOUT_MS = 10_000;
  /** BEL: opens the drawer on the printer's drawer kick port. */
  private static final byte[] OPEN_CASH_DRAWER = new byte[] {0x07};

  private final Application application;
  private final String portName;

  StarMicronicsPrinter(Application application, String model, ConnectionType connectionType,
      String portName, String uniqueAttribute) {
    super(MANUFACTURER, model, connectionType, true, true, uniqueAttribute,
        new BitmapRenderingSpecs(DOTS_PER_LINE, DOTS_PER_INCH),
        new TextRenderingSpecs(MAX_LINE_LENGTH));
    this.application = application;
    this.portName = portName;
  }

  public String getPortName() {
    return portName;
  }

  /**
   * Sends the bitmap as raster lines: each line of dots, a dot black where the pixel is darker
   * than mid gray, goes as 'b', its length in bytes (low, high) and the dots, eight to a byte.
   */
  @Override public PrintJob.PrintAttempt performPrint(Bitmap bitmap) {
    int bytesPerLine = (bitmap.getWidth() + 7) / 8;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(ENTER_RASTER_MODE, 0, ENTER_RASTER_MODE.length);
    for (int y = 0; y < bitmap.getHeight(); y++) {
      byte[] line = new byte[bytesPerLine];
      for (int x = 0; x < bitmap.getWidth(); x++) {
        int pixel = bitmap.getPixel(x, y);
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587
            + Color.blue(pixel) * 114) / 1000;
        if (Color.alpha(pixel) >= 128 && luminance < 128) {
          line[x / 8] |= (byte) (0x80 >> (x % 8));
        }
      }
      out.write('b');
      out.write(bytesPerLine & 0xff);
      out.write(bytesPerLine >> 8);
      out.write(line, 0, line.length);
    }
    out.write(QUIT_RASTER_MODE, 0, QUIT_RASTER_MODE.length);
    return write(out.toByteArray());
  }

  @Override public PrintJob.PrintAttempt performPrint(RenderedRows renderedRows) {
    String commands = StarMicronicsRenderRowsUtil.INSTANCE.mapRenderedRowsToString(renderedRows);
    return write(commands.getBytes(StandardCharsets.US_ASCII));
  }

  @Override public void performOpenCashDrawer() {
    write(OPEN_CASH_DRAWER);
  }

  private PrintJob.PrintAttempt write(byte[] data) {
    StarIOPort port = null;
    try {
      port = StarIOPort.getPort(portName, "", PORT_TIMEOUT_MS, application);
      port.writePort(data, 0, data.length);
      return new PrintJob.PrintAttempt(SUCCESS, getHardwareInfo());
    } catch (StarIOPortException e) {
      return new PrintJob.PrintAttempt(HARDWARE_PRINTER_NOT_AVAILABLE, getHardwareInfo(),
          e.getMessage());
    } finally {
      if (port != null) {
        try {
          StarIOPort.releasePort(port);
        } catch (StarIOPortException ignored) {
        }
      }
    }
  }

  /** Makes the printer the scouts found at a port. */
  public static class Factory {
    private final Application application;

    @Inject public Factory(Application application) {
      this.application = application;
    }

    public StarMicronicsPrinter create(String model, ConnectionType connectionType,
        String portName, String uniqueAttribute) {
      return new StarMicronicsPrinter(application, model, connectionType, portName,
          uniqueAttribute);
    }
  }
}
