/*
 * Exercises IdAndMarginCollection, which holds view ids with margins for one constraint side,
 * against an update context built on a bare ConstraintLayout. asIdAndMargin collapses the
 * collection into a single id and margin, withExtraMargin shifts the margins, and plusAssign
 * merges two collections of the same side.
 */
package com.squareup.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a blueprint side with several views and margins is flattened to one id and margin. */
@RunWith(RobolectricTestRunner.class)
public class IdAndMarginCollectionTest {
  /**
   * A context over a layout with no children, passed to every asIdAndMargin call.
   */
  private final UpdateContext context =
      new ViewsUpdateContext(new ConstraintLayout(RuntimeEnvironment.getApplication()));

  @Test public void oneViewIsUsedAsItIsAndASharedMarginIsKept() {
    // With one entry, its own id 7 and margin 8 come back unchanged.
    IdAndMargin single = new IdAndMarginCollection(ConstraintSet.TOP, 7, 8).asIdAndMargin(context);
    assertEquals(7, single.getId());
    assertEquals(8, single.getMargin());

    IdAndMarginCollection two = new IdAndMarginCollection(ConstraintSet.TOP, 7, 8);
    two.add(9, 8);
    IdAndMargin barrier = two.asIdAndMargin(context);
    // Two views yield an id that is neither of theirs, while their shared margin 8 carries over.
    assertNotEquals(7, barrier.getId());
    assertNotEquals(9, barrier.getId());
    assertEquals(8, barrier.getMargin());
  }

  @Test public void differentMarginsGoThroughShimsAtMarginZero() {
    IdAndMarginCollection mixed = new IdAndMarginCollection(ConstraintSet.BOTTOM, 7, 8);
    mixed.add(9, 16);
    // Margins 8 and 16 disagree, so the combined result has margin 0.
    assertEquals(0, mixed.asIdAndMargin(context).getMargin());
    // withExtraMargin shifts every margin; 0 keeps the same collection.
    StringBuilder shifted = new StringBuilder();
    mixed.withExtraMargin(4).forEach((id, margin) -> {
      shifted.append(id).append('=').append(margin).append(' ');
      // Returning Unit.INSTANCE lets a Java lambda stand in for a Kotlin function type that
      // returns Unit.
      return kotlin.Unit.INSTANCE;
    });
    // Entries come back in insertion order, each raised by 4: 8 becomes 12 and 16 becomes 20.
    assertEquals("7=12 9=20 ", shifted.toString());
  }

  @Test public void emptyCollectionsAndMixedSidesAreRejected() {
    // An empty collection has nothing to collapse and throws IllegalStateException.
    assertThrows(IllegalStateException.class,
        () -> new IdAndMarginCollection(ConstraintSet.TOP).asIdAndMargin(context));
    IdAndMarginCollection top = new IdAndMarginCollection(ConstraintSet.TOP, 7, 8);
    // Merging a BOTTOM collection into a TOP one throws IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> top.plusAssign(new IdAndMarginCollection(ConstraintSet.BOTTOM, 9, 8)));
  }
}
