package ralleren.driver.fragments;

/**
 * Runnable whose run has no effect; it only holds the fragment.
 */
class TripPaymentViewFragment$34
        implements Runnable {

    final     TripPaymentViewFragment fragment;

    TripPaymentViewFragment$34(TripPaymentViewFragment paramTripPaymentViewFragment) {
        fragment = paramTripPaymentViewFragment;
    }

    public void run() {
    }
}
