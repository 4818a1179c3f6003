package com.squareup.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityRecord;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Wraps views that show personal data. Accessibility events from inside it are tagged with a
 * record carrying this wrapper's content description, so that a container up the tree can send
 * that description in place of the personal data ({@link #getPiiRecord},
 * {@link #sendPiiScrubbedEvent}).
 */
public class AccessibilityScrubber extends FrameLayout {
  private static final String PII_RECORD_CLASS_NAME = AccessibilityScrubber.class.getName();

  public AccessibilityScrubber(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
    AccessibilityRecord piiRecord = AccessibilityRecord.obtain();
    piiRecord.setClassName(PII_RECORD_CLASS_NAME);
    piiRecord.setContentDescription(getContentDescription());
    event.appendRecord(piiRecord);
    return super.onRequestSendAccessibilityEvent(child, event);
  }

  /** The record an AccessibilityScrubber added to the event, or null if none did. */
  public static @Nullable AccessibilityRecord getPiiRecord(AccessibilityEvent event) {
    for (int i = 0; i < event.getRecordCount(); i++) {
      AccessibilityRecord record = event.getRecord(i);
      if (PII_RECORD_CLASS_NAME.contentEquals(String.valueOf(record.getClassName()))) {
        return record;
      }
    }
    return null;
  }

  /**
   * Sends, from {@code host} up the tree, an event of the same type as {@code event} whose only
   * text is the scrubber's content description.
   */
  public static void sendPiiScrubbedEvent(View host, AccessibilityEvent event,
      AccessibilityRecord piiRecord) {
    AccessibilityEvent scrubbed = AccessibilityEvent.obtain(event.getEventType());
    scrubbed.setClassName(event.getClassName());
    scrubbed.setPackageName(event.getPackageName());
    if (piiRecord.getContentDescription() != null) {
      scrubbed.getText().add(piiRecord.getContentDescription());
    }
    ViewParent parent = host.getParent();
    if (parent != null) {
      parent.requestSendAccessibilityEvent(host, scrubbed);
    }
  }
}
