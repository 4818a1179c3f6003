package com.squareup.persistentbundle

import javax.inject.Inject

/** The persistent bundle manager each SquareActivity is given; no caller calls a member of it. */
class PersistentBundleManager @Inject constructor()
