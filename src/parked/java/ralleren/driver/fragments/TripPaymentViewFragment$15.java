package ralleren.driver.fragments;

import java.util.TimerTask;

class TripPaymentViewFragment$15 extends TimerTask {
   final TripPaymentViewFragment fragment;

   TripPaymentViewFragment$15(TripPaymentViewFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      // Posted to the UI thread because view state must not change from the timer thread.
      this.fragment.getActivity().runOnUiThread(() -> {
         this.fragment.nextButton.setEnabled(true);
      });
   }
}
