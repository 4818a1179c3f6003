package com.squareup.ui

import javax.inject.Inject

/** The media button disabler each SquareActivity is given; no caller calls a member of it. */
class MediaButtonDisabler @Inject constructor()
