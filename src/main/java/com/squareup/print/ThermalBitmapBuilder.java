package com.squareup.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.squareup.print.payload.LabelAmountPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bitmap a payload renders to for a printer in raster mode
 * (see {@link PrintablePayload#renderBitmap}): rows of text, spaces, dividers and barcodes, laid
 * out top to bottom over the printer's width in dots, black on white.
 */
public class ThermalBitmapBuilder {
  private interface Block {
    int height();

    void draw(Canvas canvas, int top);
  }

  private final int width;
  private final int textSize;
  private final List<Block> blocks = new ArrayList<>();

  /** {@code width} is the printable width in dots; text is {@code textSize} dots high. */
  public ThermalBitmapBuilder(int width, int textSize) {
    this.width = width;
    this.textSize = textSize;
  }

  private Paint textPaint(boolean bold) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.BLACK);
    paint.setTextSize(textSize);
    paint.setFakeBoldText(bold);
    return paint;
  }

  private ThermalBitmapBuilder space(final int height) {
    blocks.add(new Block() {
      @Override public int height() {
        return height;
      }

      @Override public void draw(Canvas canvas, int top) {
      }
    });
    return this;
  }

  public ThermalBitmapBuilder smallSpace() {
    return space(textSize / 2);
  }

  public ThermalBitmapBuilder mediumSpace() {
    return space(textSize);
  }

  private ThermalBitmapBuilder divider(final int thickness, final int color) {
    blocks.add(new Block() {
      @Override public int height() {
        return thickness + 2;
      }

      @Override public void draw(Canvas canvas, int top) {
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, top + 1, width, top + 1 + thickness, paint);
      }
    });
    return this;
  }

  /** A full-width grey rule between groups of rows. */
  public ThermalBitmapBuilder lightDivider() {
    return divider(2, Color.GRAY);
  }

  /** A full-width one-dot black rule. */
  public ThermalBitmapBuilder thinDivider() {
    return divider(1, Color.BLACK);
  }

  /** A row with {@code left} at the start and {@code right} (may be null) at the end. */
  public ThermalBitmapBuilder row(final CharSequence left, @Nullable final CharSequence right,
      final boolean bold) {
    blocks.add(new Block() {
      @Override public int height() {
        return textSize + textSize / 4;
      }

      @Override public void draw(Canvas canvas, int top) {
        Paint paint = textPaint(bold);
        float baseline = top + textSize;
        canvas.drawText(left.toString(), 0, baseline, paint);
        if (right != null) {
          String text = right.toString();
          canvas.drawText(text, width - paint.measureText(text), baseline, paint);
        }
      }
    });
    return this;
  }

  public ThermalBitmapBuilder text(CharSequence text) {
    return row(text, null, false);
  }

  public ThermalBitmapBuilder boldText(CharSequence text) {
    return row(text, null, true);
  }

  public ThermalBitmapBuilder centeredText(final CharSequence text) {
    blocks.add(new Block() {
      @Override public int height() {
        return textSize + textSize / 4;
      }

      @Override public void draw(Canvas canvas, int top) {
        Paint paint = textPaint(false);
        String value = text.toString();
        canvas.drawText(value, (width - paint.measureText(value)) / 2, top + textSize, paint);
      }
    });
    return this;
  }

  /** A label and its amount on one row; a null pair adds nothing. */
  public ThermalBitmapBuilder titleAndAmount(@Nullable LabelAmountPair pair) {
    if (pair == null) return this;
    return row(pair.getLabel(), pair.getAmount(), false);
  }

  /** A CODE 128 barcode of {@code text}, three text rows high, across the full width. */
  public ThermalBitmapBuilder barcode(String text) {
    final Bitmap barcode = BarcodeCreator.generateBarcode(text, width, textSize * 3);
    blocks.add(new Block() {
      @Override public int height() {
        return barcode.getHeight();
      }

      @Override public void draw(Canvas canvas, int top) {
        canvas.drawBitmap(barcode, 0, top, null);
      }
    });
    return this;
  }

  public ThermalBitmapBuilder tinySpace() {
    return space(textSize / 4);
  }

  /** A full-width two-dot black rule. */
  public ThermalBitmapBuilder mediumDivider() {
    return divider(2, Color.BLACK);
  }

  public ThermalBitmapBuilder fullWidthText(CharSequence text) {
    return row(text, null, false);
  }

  public ThermalBitmapBuilder fullWidthMediumText(CharSequence text) {
    return row(text, null, true);
  }

  /** A bold line half again as high as the other text. */
  public ThermalBitmapBuilder fullWidthHeadlineText(final CharSequence text) {
    final int headlineSize = textSize * 3 / 2;
    blocks.add(new Block() {
      @Override public int height() {
        return headlineSize + headlineSize / 4;
      }

      @Override public void draw(Canvas canvas, int top) {
        Paint paint = textPaint(true);
        paint.setTextSize(headlineSize);
        canvas.drawText(text.toString(), 0, top + headlineSize, paint);
      }
    });
    return this;
  }

  /** {@code left} at the start, {@code right} at the end; the left column takes the rest. */
  public ThermalBitmapBuilder twoColumnsLeftExpandingText(CharSequence left, CharSequence right) {
    return row(left, right, false);
  }

  public ThermalBitmapBuilder twoColumnsLeftExpandingTextMedium(CharSequence left,
      CharSequence right) {
    return row(left, right, true);
  }

  /** Draws every row added so far onto a white bitmap of the printer's width. */
  public Bitmap render() {
    int height = 0;
    for (Block block : blocks) {
      height += block.height();
    }
    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    int top = 0;
    for (Block block : blocks) {
      block.draw(canvas, top);
      top += block.height();
    }
    return bitmap;
  }
}
