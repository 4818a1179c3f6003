package com.squareup.statusbar.workers

import shadow.com.squareup.workflow.Worker

/**
 * Marker interface for an injectable worker to hide the status bar.
 */
interface HideStatusBarWorker : Worker<Nothing>
