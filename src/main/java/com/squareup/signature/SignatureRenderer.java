package com.squareup.signature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the strokes of a signature, draws them into a bitmap the {@link BitmapProvider} makes, and
 * writes them out as {@link SignatureAsJson}.
 */
public class SignatureRenderer {
  /** Makes the bitmap a signature is drawn into; the screen decides how to find the memory. */
  public interface BitmapProvider {
    Bitmap createSignatureBitmap(int desiredWidth, int desiredHeight);
  }

  private final List<List<float[]>> strokes = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int width;
  private final int height;
  private Bitmap bitmap;
  private long startTime = -1;

  public SignatureRenderer(BitmapProvider bitmapProvider, int width, int height, int color,
      float strokeWidth) {
    this.width = width;
    this.height = height;
    this.bitmap = bitmapProvider.createSignatureBitmap(width, height);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeJoin(Paint.Join.ROUND);
  }

  public void setColor(int color) {
    paint.setColor(color);
  }

  /** Starts a stroke at (x, y), {@code timeMillis} being the event time. */
  public void startStroke(float x, float y, long timeMillis) {
    if (startTime < 0) startTime = timeMillis;
    List<float[]> stroke = new ArrayList<>();
    strokes.add(stroke);
    addPoint(x, y, timeMillis);
  }

  /** Extends the current stroke to (x, y), drawing the new segment. */
  public void addPoint(float x, float y, long timeMillis) {
    List<float[]> stroke = strokes.get(strokes.size() - 1);
    float[] point = {x, y, timeMillis - startTime};
    if (bitmap != null) {
      Canvas canvas = new Canvas(bitmap);
      if (stroke.isEmpty()) {
        canvas.drawPoint(x, y, paint);
      } else {
        float[] last = stroke.get(stroke.size() - 1);
        canvas.drawLine(last[0], last[1], x, y, paint);
      }
    }
    stroke.add(point);
  }

  public boolean hasStrokes() {
    return !strokes.isEmpty();
  }

  /** Forgets every stroke and blanks the bitmap. */
  public void clear() {
    strokes.clear();
    startTime = -1;
    if (bitmap != null) bitmap.eraseColor(0);
  }

  /** Lets the bitmap go; the strokes stay, so the signature can still be written out. */
  public void releaseBitmap() {
    if (bitmap != null) bitmap.recycle();
    bitmap = null;
  }

  /** Draws the strokes onto {@code canvas}, from the bitmap when there is one. */
  public void draw(Canvas canvas) {
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0, 0, null);
      return;
    }
    for (List<float[]> stroke : strokes) {
      Path path = new Path();
      for (int i = 0; i < stroke.size(); i++) {
        float[] p = stroke.get(i);
        if (i == 0) path.moveTo(p[0], p[1]); else path.lineTo(p[0], p[1]);
      }
      canvas.drawPath(path, paint);
    }
  }

  public SignatureAsJson getSignature() {
    StringBuilder json = new StringBuilder();
    json.append("{\"width\":").append(width).append(",\"height\":").append(height)
        .append(",\"strokes\":[");
    for (int s = 0; s < strokes.size(); s++) {
      if (s > 0) json.append(',');
      json.append('[');
      List<float[]> stroke = strokes.get(s);
      for (int i = 0; i < stroke.size(); i++) {
        float[] p = stroke.get(i);
        if (i > 0) json.append(',');
        json.append('[').append(Math.round(p[0])).append(',').append(Math.round(p[1]))
            .append(',').append((long) p[2]).append(']');
      }
      json.append(']');
    }
    json.append("]}");
    return new SignatureAsJson(json.toString());
  }
}
