package com.squareup.signature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pad the buyer signs on with a finger. Its listener hears when a stroke starts, when one
 * ends and when the pad is cleared.
 */
public class SignatureView extends View {
  /** What the signing screen hears from the pad. */
  public interface SignatureStateListener {
    void onStartedSigning();

    void onSigned();

    void onClearedSignature();
  }

  private static final float STROKE_WIDTH_DP = 3f;

  private SignatureStateListener listener;
  private SignatureRenderer.BitmapProvider bitmapProvider;
  private SignatureRenderer renderer;
  private int signatureColor = Color.BLACK;

  public SignatureView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setListener(SignatureStateListener listener) {
    this.listener = listener;
  }

  public void setBitmapProvider(SignatureRenderer.BitmapProvider bitmapProvider) {
    this.bitmapProvider = bitmapProvider;
  }

  public void setSignatureColor(int color) {
    signatureColor = color;
    if (renderer != null) renderer.setColor(color);
  }

  /** The renderer holding what was signed; null until the first stroke. */
  public SignatureRenderer getSignatureRenderer() {
    return renderer;
  }

  public boolean hasSigned() {
    return renderer != null && renderer.hasStrokes();
  }

  public boolean canBeCleared() {
    return hasSigned();
  }

  /** Wipes the signature; the listener hears of it. */
  public void clear() {
    if (renderer != null) renderer.clear();
    invalidate();
    if (listener != null) listener.onClearedSignature();
  }

  /** Lets the drawing bitmap go, when the pad leaves the screen. */
  public void clearBitmap() {
    if (renderer != null) renderer.releaseBitmap();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) return false;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (renderer == null) {
          float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
          renderer = new SignatureRenderer(bitmapProvider, getWidth(), getHeight(),
              signatureColor, strokeWidth);
        }
        renderer.startStroke(event.getX(), event.getY(), event.getEventTime());
        if (listener != null) listener.onStartedSigning();
        invalidate();
        return true;
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < event.getHistorySize(); i++) {
          renderer.addPoint(event.getHistoricalX(i), event.getHistoricalY(i),
              event.getHistoricalEventTime(i));
        }
        renderer.addPoint(event.getX(), event.getY(), event.getEventTime());
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
        renderer.addPoint(event.getX(), event.getY(), event.getEventTime());
        invalidate();
        if (listener != null) listener.onSigned();
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (renderer != null) renderer.draw(canvas);
  }
}
