package com.squareup.ui.main.errors;

/**
 * Leaves a reader warning screen for the screen the user was on before it.
 */
public interface GoBackAfterWarning {
  void goBack();
}
