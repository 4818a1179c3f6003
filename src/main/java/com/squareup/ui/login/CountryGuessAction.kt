/*
 * Turns a country guess into a workflow action. A guessed country enters the captured cleaned
 * state with isWorldEnabled set to the opposite of that country's payment support. Any other
 * result yields no action.
 */
package com.squareup.ui.login

import com.squareup.location.CountryGuesser
import shadow.com.squareup.workflow.WorkflowAction

private class CountryGuessAction(
  private val cleanedState: AuthenticatorState
) : (CountryGuesser.Result) -> WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  override fun invoke(
    result: CountryGuesser.Result
  ): WorkflowAction<AuthenticatorState, AuthenticatorOutput> = when (result) {
    is CountryGuesser.Result.Country -> enterState(
        name = "update isWorldEnabled from country guess",
        state = cleanedState.withTemporarySessionData(
            isWorldEnabled = !result.supportsPayments
        )
    )
    else -> WorkflowAction.noAction()
  }
}
