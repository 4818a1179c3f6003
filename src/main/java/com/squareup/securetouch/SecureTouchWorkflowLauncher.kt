/*
 * Starts the Secure Touch workflow by setting a calculated key on the injected Flow, whose command
 * is worked out from the history at the time Flow runs it. If the top key already sits inside
 * SecureTouchWorkflowScope, the same history is set again with REPLACE. Otherwise a bootstrap
 * screen is pushed that carries the parent scope and a SecureTouchInput built from the request's
 * PIN entry state and the current Secure Touch mode.
 */
package com.squareup.securetouch

import com.squareup.container.CalculatedKey
import com.squareup.container.CalculatedKey.HistoryToFlowCommand
import com.squareup.container.Command
import com.squareup.container.ContainerTreeKey
import com.squareup.securetouch.RealSecureTouchWorkflowRunner.SecureTouchBootstrapScreen
import com.squareup.securetouch.RealSecureTouchWorkflowRunner.SecureTouchWorkflowScope
import com.squareup.ui.main.RegisterTreeKey
import javax.inject.Inject
import shadow.flow.Direction
import shadow.flow.Flow
import shadow.flow.History

class SecureTouchWorkflowLauncher @Inject constructor(
  private val flow: Flow,
  private val currentSecureTouchMode: CurrentSecureTouchMode
) {
  /**
   * Calling this while the workflow is already showing does not push a second bootstrap screen.
   */
  fun launch(
    parentScope: RegisterTreeKey,
    secureTouchPinRequestData: SecureTouchPinRequestData
  ) {
    flow.set(
        CalculatedKey(
            "launchSecureTouchWorkflow",
            object : HistoryToFlowCommand {
              override fun call(history: History): Command? {
                // The cast assumes the top history key is a ContainerTreeKey; any other key type
                // throws ClassCastException here.
                return if ((history.top() as ContainerTreeKey).isInScopeOf(
                        SecureTouchWorkflowScope::class.java
                    )
                ) {
                  // Make no change, we're in the right workflow scope.
                  Command.setHistory(history, Direction.REPLACE)
                } else {
                  // Ask the SecureTouchWorkflowRunner to bootstrap our workflow by drilling down
                  // to the SecureTouchWorkflowScope.
                  Command.set(
                      history,
                      SecureTouchBootstrapScreen(
                          parentScope = parentScope,
                          secureTouchInput = SecureTouchInput(
                              pinEntryState = secureTouchPinRequestData.pinEntryState,
                              secureTouchMode = currentSecureTouchMode.secureTouchMode
                          )
                      )
                  )
                }
              }
            }
        )
    )
  }
}
