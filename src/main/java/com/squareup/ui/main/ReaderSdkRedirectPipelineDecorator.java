package com.squareup.ui.main;

import com.squareup.container.RedirectStep;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shadow.flow.Traversal;

public class ReaderSdkRedirectPipelineDecorator implements MainActivityContainer.RedirectPipelineDecorator {

  @Inject
  public ReaderSdkRedirectPipelineDecorator() {

  }

  @Override
  public void updatePipeline(List<RedirectStep> pipeline) {
    final List<RedirectStep> steps = new ArrayList<>();

    // Add step to ensure we never show the blank screen
    steps.add(this::throwOnBlankScreen);

    // Inserted at index 0 so this check runs ahead of the steps already in the pipeline.
    pipeline.addAll(0, steps);
  }

  /**
   * If we're going to go down this endpoint of displaying the blank screen, we've done something
   * wrong and we should blow up. Otherwise the traversal is left unchanged.
   */
  private RedirectStep.Result throwOnBlankScreen(Traversal traversal) {
    // Only the top of the destination is checked. A BlankScreen deeper in the history does not
    // trigger the exception.
    if (traversal.destination.top() instanceof BlankScreen) {
      String originName = traversal.origin.toString();
      String destinationName = traversal.destination.toString();

      throw new IllegalStateException("RA-28770 Cannot navigate with " + traversal.direction + " from " + originName + " to " + destinationName + ", BlankScreen should never be the top of a destination");
    }
    // A null result means no redirect, and the traversal goes on unchanged.
    return null;
  }
}
