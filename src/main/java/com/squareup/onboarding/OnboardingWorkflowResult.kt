package com.squareup.onboarding

/** What an onboarding flow ends with, emitted by [OnboardingWorkflowRunner.onResult]. */
interface OnboardingWorkflowResult
