package com.squareup.ui.login

private class ResumeStateForChange(
  private val oldInput: AuthenticatorInput,
  private val newInput: AuthenticatorInput
) : (AuthenticatorState) -> AuthenticatorState? {
  override fun invoke(current: AuthenticatorState): AuthenticatorState? {
    // Null means nothing to resume; identical inputs never resume anything.
    if (oldInput == newInput) return null

    // Resume the unit selection state carried by the new input, unless it is already current.
    val unitSelectionFlow = (newInput.unitSelectionFlow as? UnitSelectionFlow.Go)
    return unitSelectionFlow?.resumeState?.takeIf { it != current }
  }
}
