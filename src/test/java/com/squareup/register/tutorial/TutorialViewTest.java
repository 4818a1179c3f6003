/*
 * Checks that TutorialView, once inflation finishes, shows text a tutorial sets from onStart. A
 * presenter with one triggered tutorial is offered through a TutorialsComponent added as a service
 * of a root Mortar scope. The view's context comes from that scope, so the view can be injected
 * with that presenter. The test adds a text view and a glyph view under the bar's content and
 * cancel ids, then calls onFinishInflate itself.
 */
package com.squareup.register.tutorial;

import android.content.Context;
import android.widget.TextView;

import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.Components;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.tutorialv2.TutorialCore;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadow.mortar.MortarScope;

import static org.junit.Assert.assertEquals;

/** A tutorial that starts as soon as the bar is inflated shows its text on the bar. */
@RunWith(RobolectricTestRunner.class)
public class TutorialViewTest {
  /**
   * A field, so the tutorial's onStart can reach the presenter that is built after the tutorial.
   */
  private TutorialPresenter presenter;

  @Test public void tutorialStartingOnInflateShowsItsContent() {
    RegisterTutorial tutorial = new RegisterTutorial.BaseRegisterTutorial() {
      // Always triggered, so the presenter starts it.
      @Override public boolean isTriggered() {
        return true;
      }

      @Override public void onStart() {
        presenter.setContent("Tap here to start");
      }

      @Override public void onShowScreen(ContainerTreeKey screen) {
      }

      @Override public void handlePromptTap(TutorialDialog.Prompt prompt,
          TutorialDialog.ButtonTap tap) {
      }

      @Override public void onRequestExitTutorial() {
      }

      @Override public void onShowingThanks() {
      }
    };
    presenter = new TutorialPresenter(() -> null,
        new TutorialScreenEmitter.NoOpTutorialScreenEmitter(), false,
        () -> Collections.singletonList(tutorial), null);
    MortarScope.Builder builder = MortarScope.buildRootScope();
    Components.addAsScopeService(builder, new TutorialsComponent() {
      @Override public TutorialPresenter tutorialPresenter() {
        return presenter;
      }

      @Override public TutorialCore tutorialCore() {
        return null;
      }

      @Override public void inject(TutorialView view) {
        // Injection only sets the view's presenter field to the shared presenter.
        view.presenter = presenter;
      }
    });
    // The context carries the scope, so a component lookup from the view finds the service above.
    Context context = builder.build("root").createContext(RuntimeEnvironment.getApplication());
    TutorialView view = new TutorialView(context, null);
    TextView text = new TextView(context);
    text.setId(R.id.tutorial_bar_content);
    view.addView(text);
    SquareGlyphView close = new SquareGlyphView(context);
    close.setId(R.id.tutorial_bar_cancel);
    view.addView(close);

    view.onFinishInflate();

    assertEquals("Tap here to start", text.getText().toString());
  }
}
