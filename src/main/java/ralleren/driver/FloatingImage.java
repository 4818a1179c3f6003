/*
 * Shows a draggable overlay window for the driver's soft meter. It displays fare, extras,
 * surcharge, distance and time, and lets the driver switch the meter on, pause it with time-off,
 * add or remove extras and pick a flat rate. Meter state lives in the static Trip.softmeter, which
 * the constructor replaces and every handler reads and writes (tripItem.softmeter is the same
 * object). Buttons drive the hired(), timeOff() and meterOff() state changes. The fare screens
 * call updateFareInfo and updateFloatingGUI to push new values in. The constructor adds the view
 * to the WindowManager, and destroy() must be called to take it off screen.
 */
package ralleren.driver;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticClasses.TripStatus;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.TripDetailsFragment;
import ralleren.driver.fragments.TripPaymentViewFragment;
import ralleren.driver.models.Trip;

import java.util.Locale;

public class FloatingImage extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    WindowManager.LayoutParams params;
    WindowManager windowManager;
    GestureDetector gestureDetector;
    private Trip tripItem;
    private TextView fareVal;
    public TextView extrasVal;
    public TextView tv_Surcharge_val;
    public TextView softMeterTime;
    public TextView softMeterDistance;
    LinearLayout custom_extras_ll;
    CheckBox flat_fare_checkbox, stop_time_chkbox;
    private TextView meterStatus;
    private ImageView addImage, subImage;
    private ToggleButton meterOnBtn;
    public ToggleButton timeOffBtn;
    private Context context;
    private TripDetailsFragment tripDetailsFragment;

    /**
     * Inflates the layout and restores the widgets from the current meter and trip flags, then
     * wires the handlers and adds itself as an overlay window. It assumes Trip.softmeter and the
     * trip's request status are non-null.
     */
    public FloatingImage(TripDetailsFragment fragment, Softmeter sm, Trip trip, double surchargeVal) {
        super(fragment.getContext());
        context = fragment.getContext();
        tripItem = trip;
        // Overwrites the shared static meter, so every FloatingImage and fragment reading
        // Trip.softmeter sees this instance from now on.
        Trip.softmeter = sm;
        setOnTouchListener(this);
        tripDetailsFragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.softmeter_floating, this, true);

        this.fareVal = (TextView) this.findViewById(R.id.fareValue);
        this.extrasVal = (TextView) this.findViewById(R.id.extrasValue);
        tv_Surcharge_val = (TextView) findViewById(R.id.tv_Surcharge_floating);

        this.softMeterTime = (TextView) this.findViewById(R.id.tvTimeValue);
        this.softMeterDistance = (TextView) this.findViewById(R.id.tvDistanceValue);

        custom_extras_ll = (LinearLayout) this.findViewById(R.id.custom_extras_ll);
        flat_fare_checkbox = (CheckBox) this.findViewById(R.id.flat_fare_chkbox);

        stop_time_chkbox = this.findViewById(R.id.stop_time_chkbox);
        stop_time_chkbox.setChecked(Trip.softmeter.isTimeTickAllowed);
        stop_time_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    tripItem.softmeter.isTimeTickAllowed = stop_time_chkbox.isChecked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        meterStatus = (TextView) this.findViewById(R.id.meterState_Floating);
        addImage = (ImageView) this.findViewById(R.id.add);
        subImage = (ImageView) this.findViewById(R.id.sub);

        meterOnBtn = (ToggleButton) this.findViewById(R.id.hiredButton_Floating);
        timeOffBtn = (ToggleButton) this.findViewById(R.id.timeOffButton_Floating);

        flat_fare_checkbox.setText("Flat Rate");
        // With a flat fare, the fare text comes from Trip.flatFare_softMeter, and updateFareInfo
        // later leaves it untouched.
        if (tripItem.chargeFlatFare)
            fareVal.setText(Trip.flatFare_softMeter);
        tv_Surcharge_val.setText(String.format(Locale.US, "%.2f", surchargeVal));

        flat_fare_checkbox.setOnClickListener(view -> {
            if (flat_fare_checkbox.isChecked())
                fareVal.setText(Trip.flatFare_softMeter);
            tripItem.chargeFlatFare = flat_fare_checkbox.isChecked();
        });

        // The checkbox state is set after its click listener is attached; setChecked does not fire
        // OnClickListener, so this does not rewrite the fare text.
        flat_fare_checkbox.setChecked(tripItem.chargeFlatFare);
        custom_extras_ll.setOnClickListener(view -> tripDetailsFragment.showExtrasDialog());

        tripItem.getTripRequestStatus().equals(TripStatus.PICKEDUP.toString());

        addImage.setOnClickListener(this);
        subImage.setOnClickListener(this);

        if (Trip.softmeter.isSoftMeterTimedOFF) {
            timeOffBtn.setChecked(true);
        } else
            timeOffBtn.setChecked(false);

        try {
            // Restores a trip that was already hired: when the meter is on and the trip is
            // PICKEDUP, the trip button becomes "complete trip" and the extras total is shown.
            // meterOnClickEvent then either keeps the meter-on button checked or, if time-off was
            // active, resets the counters.
            if (tripItem != null && Trip.softmeter != null && Trip.softmeter.isSoftMeterMON &&
                    tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.PICKEDUP.toString())) {

                tripDetailsFragment.btnTripActions.setText(R.string.button_trip_complete_trip);
                // Shown extras are the sum of five parts, e.g. extras 3, toll 2, airport 0, snow
                // 0, dispatch 1.5 gives "6.50".
                extrasVal.setText(String.format(Locale.US, "%.2f", ((tripItem.getActualExtras() + tripItem.tollAmount + tripItem.airportFee + tripItem.snowEmergency + tripItem.dispatchFee))));
                meterOnClickEvent(tripDetailsFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        meterOnBtn.setOnClickListener(view -> {
        });

        // Time-off toggles only while the meter is on. Turning it off resumes the meter through
        // hired() and leaves the payment screen with a back press. Turning it on sets
        // timeOffPressed first, so timeOff() also records the fare and charges the ride. With the
        // meter off, the button is forced back to unchecked.
        timeOffBtn.setOnClickListener(view -> {
            if (tripItem == null) {
                destroy();
            } else {
                if (Trip.softmeter.isSoftMeterMON) {
                    if (tripItem.softmeter.isSoftMeterTimedOFF) {
                        tripItem.softmeter.isSoftMeterTimedOFF = false;//Disables the Time-Off
                        TripPaymentViewFragment.timeOffPressed = false;
                        timeOffBtn.setTextColor(Color.BLACK);
                        meterStatus.setText("Hired");
                        timeOffBtn.setChecked(false);
                        if (TripDetailsFragment.floatingImage != null) {
                            hired();
                        }

                        try {
                            TripPaymentViewFragment.paymentViewFragment.getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        tripItem.softmeter.isSoftMeterTimedOFF = true;//Enables the Time-Off
                        TripPaymentViewFragment.timeOffPressed = true;
                        timeOffBtn.setChecked(true);
                        timeOffBtn.setTextColor(Color.BLACK);
                        meterStatus.setText(getResources().getString(R.string.TimeOFF));
                        if (TripDetailsFragment.floatingImage != null)
                            timeOff();
                    }
                } else {
                    timeOffBtn.setChecked(false);
                    timeOffBtn.setTextColor(Color.BLACK);
                }
            }
        });

        if (Trip.softmeter.isSoftMeterMON)
            meterOnBtn.setChecked(true);
        else
            meterOnBtn.setChecked(false);

        // Three cases, chosen by the status text. The meter is on and paused in time-off:
        // MeterButtonOnClicked advances the trip. Already hired or timed off: the button is
        // locked. The text reads "FOR HIRE": the trip is advanced.
        meterOnBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (Trip.softmeter.isSoftMeterMON && Trip.softmeter.isSoftMeterTimedOFF
                    && meterStatus.getText().toString().contains(getResources().getString(R.string.TimeOFF))) {

                //If user taps Hired button, when u have time-out with Trip-Requested
                MeterButtonOnClicked(tripDetailsFragment);

            } else if (isChecked && (meterStatus.getText().toString().contains(getResources().getString(R.string.TimeOFF)) ||
                    meterStatus.getText().toString().contains("Hired"))) {
                buttonView.setTextColor(Color.BLACK);
                buttonView.setClickable(false);
            } else if (isChecked && meterStatus.getText().toString().contains("FOR HIRE")) {
                MeterButtonOnClicked(tripDetailsFragment);
            }
        });

        //Code to configure Parent Layout Dimensions
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        // The window type is TYPE_APPLICATION_OVERLAY on Android O and later and TYPE_PHONE below,
        // since that older type is not accepted for overlays from O on.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // This replaces the flags given in the constructor. FLAG_NOT_FOCUSABLE keeps key input
        // with the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left, which the
        // drag code in onTouch relies on.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.windowAnimations = android.R.style.Animation_Toast;

        params.x = 0;
        params.y = 200;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        // The view appears on screen only from here, and stays until destroy() removes it.
        windowManager.addView(this, params);
    }


    /**
     * Moves the trip one or more steps toward PICKEDUP. ACCEPTED runs in-route, at-location and a
     * trip-button click. IRTPU runs at-location and a click. ATLOCATION only clicks. PICKEDUP
     * starts the meter. Any other status unchecks and locks the meter button.
     */
    private void MeterButtonOnClicked(TripDetailsFragment tripDetailsFragment) {
        if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.ACCEPTED.toString())) {
            tripDetailsFragment.inRouteToPickUp();
            tripDetailsFragment.atLocation(true);
            tripDetailsFragment.btnTripActions.performClick();
        } else if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.IRTPU.toString())) {
            tripDetailsFragment.atLocation(true);
            tripDetailsFragment.btnTripActions.performClick();
        } else if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.ATLOCATION.toString())) {
            tripDetailsFragment.btnTripActions.performClick();
        } else if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.PICKEDUP.toString())) {
            meterOnClickEvent(tripDetailsFragment);
        } else {
            meterOnBtn.setChecked(false);
            meterOnBtn.setClickable(false);
        }
    }

    public FloatingImage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FloatingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * If the meter is off, it needs class-of-service rates loaded. It clears the stored DISTANCE
     * and TIME to "0.00" and calls hired(); without rates it shows a toast. If the meter is on and
     * not timed off, the button just stays checked. If the meter is on and timed off, it zeroes
     * the accumulators and display, then turns the meter off.
     */
    public void meterOnClickEvent(TripDetailsFragment tripDetailsFragment) {
        try {
            if (!Trip.softmeter.isSoftMeterMON) {
                if (StaticDeclarations.classOfServiceRates != null) {
                    AppSharedPreferences.setString(context, "DISTANCE", "0.00");
                    AppSharedPreferences.setString(context, "TIME", "0.00");
                    meterStatus.setText("Hired");

                    meterOnBtn.setChecked(true);
                    meterOnBtn.setTextColor(Color.BLACK);

                    hired();
                    timeOffBtn.setEnabled(true);
                    timeOffBtn.setClickable(true);
                } else {
                    meterOnBtn.setChecked(false);
                    meterOnBtn.setTextColor(Color.BLACK);
                    tripItem.softmeter.isSoftMeterMON = false;
                    Toast.makeText(context, "No Class of Service Table Found", Toast.LENGTH_LONG).show();
                }
            } else {
                if (!tripItem.softmeter.isSoftMeterTimedOFF && tripItem != null) {
                    meterOnBtn.setChecked(true);
                } else {
                    tripItem.softmeter.tripTotalDistance = 0.0;
                    tripItem.softmeter.tripTotalTime = 0.0;
                    tripItem.softmeter.K = 0;
                    tripItem.softmeter.accumDeltaD = 0.0;
                    tripItem.softmeter.acccumDeltaT = 0.0;

                    // The unit setting picks the suffix: "estimated_Distance" or "mile" show "Mi",
                    // anything else shows "Km".
                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("estimated_Distance")
                            || StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase("mile")) {
                        softMeterDistance.setText(String.format(Locale.US, "%.2f", 0.0) + "Mi");
                        softMeterTime.setText("00:00");
                    } else {
                        softMeterDistance.setText(String.format(Locale.US, "%.2f", 0.0) + "Km");
                        softMeterTime.setText("00:00");
                    }
                    if (TripDetailsFragment.floatingImage != null)
                        meterOff();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFareVal() {

        return fareVal.getText().toString();
    }


    /**
     * Consumes single taps and down events. onTouch ignores the detector's return value, so only
     * dragging has a visible effect.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener(View softMeterGUI) {
            FloatingImage.this.softMeterGUI = softMeterGUI;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    }

    /**
     * softMeterGUI is set by GestureListener's constructor to this view.
     */
    View softMeterGUI;
    WindowManager.LayoutParams paramsF;
    int initialX, initialY;
    float initialTouchX, initialTouchY;

    /**
     * Dragging works on raw screen coordinates. ACTION_DOWN stores the window origin and touch
     * point, and each MOVE adds the finger's offset. Example: origin (0,200), down at (100,500),
     * move to (150,450), new position (50,150). paramsF is the same object as params, so the
     * position persists between drags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        paramsF = params;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paramsF = params;
                initialX = paramsF.x;
                initialY = paramsF.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                paramsF.x = initialX
                        + (int) (event.getRawX() - initialTouchX);
                paramsF.y = initialY
                        + (int) (event.getRawY() - initialTouchY);

                windowManager.updateViewLayout(FloatingImage.this, paramsF);
                break;
        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }

    public void destroy() {
        if (windowManager != null)
            windowManager.removeView(this);
    }

    /**
     * Marks the meter on and not timed off, locks the meter-on button, re-enables the extras
     * controls and starts fare calculation. Calling it again, as updateFloatingGUI does after each
     * extras change, calls startFareCalculation again.
     */
    public void hired() {
        try {//Initially After Meter-On
            tripItem.softmeter.isSoftMeterMON = true;
            tripItem.softmeter.isSoftMeterTimedOFF = false;
            meterStatus.setText("Hired");
            meterOnBtn.setChecked(true);
            meterOnBtn.setClickable(false);
            meterOnBtn.setTextColor(Color.BLACK);
            meterOnBtn.setText(getResources().getString(R.string.MeterON));
            timeOffBtn.setChecked(false);
            timeOffBtn.setText(getResources().getString(R.string.TimeOFF));
            timeOffBtn.setTextColor(Color.BLACK);

            enableFields();

            if (tripItem.softmeter != null) {
                tripItem.softmeter.startFareCalculation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the meter and disables the extras controls. The meter button stays clickable so the
     * driver can resume. Only when timeOffPressed is set does it store the shown fare and charge
     * the ride.
     */
    public void timeOff() {
        meterOnBtn.setChecked(true);
        meterOnBtn.setClickable(true);

        timeOffBtn.setChecked(true);

        disableFields();
        timeOffBtn.setTextColor(Color.BLACK);
        meterStatus.setText(getResources().getString(R.string.TimeOFF));

        if (TripPaymentViewFragment.timeOffPressed) {
            // The fare text must parse as a double; updateFareInfo writes it with Locale.US and
            // two decimals, so "12.50" becomes 12.5.
            tripItem.setActualFare(Double.parseDouble(fareVal.getText().toString()));
            tripDetailsFragment.performChargeRide();
        }
    }

    private void enableFields() {
        try {
            custom_extras_ll.setEnabled(true);

            addImage.setEnabled(true);
            subImage.setEnabled(true);
            flat_fare_checkbox.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableFields() {
        try {
            custom_extras_ll.setEnabled(false);

            addImage.setEnabled(false);
            subImage.setEnabled(false);
            flat_fare_checkbox.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the meter to "For Hire" with both buttons unchecked and unclickable, and clears both
     * meter flags.
     */
    public void meterOff() {
        timeOffBtn.setText(getResources().getString(R.string.TimeOFF));
        meterOnBtn.setText(getResources().getString(R.string.MeterON));
        timeOffBtn.setTextColor(Color.BLACK);
        meterOnBtn.setTextColor(Color.BLACK);

        timeOffBtn.setChecked(false);
        timeOffBtn.setClickable(false);

        meterOnBtn.setChecked(false);
        meterOnBtn.setClickable(false);

        meterStatus.setText("For Hire");
        tripItem.softmeter.isSoftMeterTimedOFF = false;
        tripItem.softmeter.isSoftMeterMON = false;
    }

    /**
     * Accepts "Hired" or "Time Off", case-insensitively, refreshes the extras total and applies
     * that state. Any other text is ignored.
     */
    public void updateFloatingGUI(String fareStatus) {
        try {
            if (fareStatus.equalsIgnoreCase("Hired")) {
                extrasVal.setText(String.format(Locale.US, "%.2f", ((tripItem.getActualExtras() + tripItem.tollAmount + tripItem.airportFee + tripItem.snowEmergency + tripItem.dispatchFee))));
                hired();
            } else if (fareStatus.equalsIgnoreCase("Time Off")) {
                extrasVal.setText(String.format(Locale.US, "%.2f", ((tripItem.getActualExtras() + tripItem.tollAmount + tripItem.airportFee + tripItem.snowEmergency + tripItem.dispatchFee))));
                timeOff();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentTime is in minutes and is shown as mm:ss, or hh:mm:ss once it reaches an hour. 12.25
     * gives 735 s, shown as "12:15"; 75.5 gives 4530 s, shown as "01:15:30". The distance is shown
     * without a unit suffix here.
     */
    public void updateFareInfo(double fares, double currentDistance, double currentTime) {
        try {
            if (!tripItem.chargeFlatFare) //If Flatfare not applicable, only then it will be updated
                fareVal.setText(String.format(Locale.US, "%.2f", fares));

            softMeterDistance.setText(String.format(Locale.US, "%.2f", currentDistance));
            int totalSeconds = (int) (currentTime * 60);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            softMeterTime.setText(hours > 0 ? String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) : String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras buttons only act while the status reads "HIRED", ignoring case and surrounding
     * spaces. Each change refreshes the display, re-applies the hired state and sends the fare
     * breakdown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add: {
                try {
                    if (meterStatus.getText().toString().trim().equalsIgnoreCase("HIRED")) {
                        tripItem.setActualExtras(tripItem.getActualExtras() + tripItem.extrasJump);
                        extrasVal.setText(String.format(Locale.US, "%.2f", ((tripItem.getActualExtras() + tripItem.tollAmount + tripItem.airportFee + tripItem.snowEmergency + tripItem.dispatchFee))));
                        if (TripDetailsFragment.floatingImage != null)
                            updateFloatingGUI(meterStatus.getText().toString());
                        tripDetailsFragment.sendFareBreakdown(tripItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.sub: {
                try {
                    if (meterStatus.getText().toString().trim().equalsIgnoreCase("HIRED")) {
                        // Subtracts the trip's step when extras exceed the meter's step, otherwise
                        // drops to zero. With a 2.50 step: 5.00 becomes 2.50, and 2.50 becomes
                        // 0.0.
                        if (tripItem.getActualExtras() > tripItem.softmeter.extrasJump)
                            tripItem.setActualExtras(tripItem.getActualExtras() - tripItem.extrasJump);
                        else
                            tripItem.setActualExtras(0.0);

                        extrasVal.setText(String.format(Locale.US, "%.2f", ((tripItem.getActualExtras() + tripItem.tollAmount + tripItem.airportFee + tripItem.snowEmergency + tripItem.dispatchFee))));
                        if (TripDetailsFragment.floatingImage != null)
                            TripDetailsFragment.floatingImage.updateFloatingGUI(meterStatus.getText().toString());
                        tripDetailsFragment.sendFareBreakdown(tripItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
