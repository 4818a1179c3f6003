package ralleren.driver.fragments;

import java.util.TimerTask;

class TripPaymentViewFragment$14 extends TimerTask {
   final TripPaymentViewFragment fragment;

   TripPaymentViewFragment$14(TripPaymentViewFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      // TimerTask runs off the UI thread, so the click is posted back to it.
      this.fragment.getActivity().runOnUiThread(() -> {
         this.fragment.btnIngenicoSwipe.performClick();
      });
   }
}
