/*
 * Lays the view out at 100×100 and draws it, then shrinks it to 40×40 and draws it again on a new
 * canvas. Through Robolectric's legacy canvas and path shadows, it checks that every point of the
 * first path drawn on the new canvas stays within 40 on both axes.
 */
package com.squareup.widgets;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

/** The triangle drawn for the view's current size. */
@RunWith(RobolectricTestRunner.class)
public class TriangleViewTest {
  private final TriangleView view = new TriangleView(RuntimeEnvironment.getApplication());

  @Test public void aSmallerViewDrawsOnlyItsOwnTriangle() {
    view.layout(0, 0, 100, 100);
    // This draw at the larger size comes first, so a path kept from that size would show up below
    // as points beyond 40.
    view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

    view.layout(0, 0, 40, 40);
    // The canvas is new, so getDrawnPath(0) returns the path from the second draw only.
    Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
    view.draw(canvas);

    // The canvas and path shadows record drawn paths and their points, so the test can inspect the
    // geometry without reading pixels.
    Path drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPath(0);
    for (ShadowPath.Point point : ((ShadowLegacyPath) Shadow.extract(drawn)).getPoints()) {
      assertTrue(point.toString(), point.getX() <= 40 && point.getY() <= 40);
    }
  }
}
