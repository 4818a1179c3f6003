/*
 * Shows activity_square and logs every lifecycle callback under the tag "Square". When a result
 * arrives for SQUARE_CHARGE_REQUEST_CODE, it sets StaticDeclarations.SQUARE_REQ_COUNTER back to 0
 * and closes itself. Results for other request codes are only logged, and the activity stays open.
 */
package ralleren.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;

public class SquareByPassActivity extends AppCompatActivity {

    // ACTIVITY LIFE CYCLE METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Errors while creating the view are swallowed, so the activity stays open with whatever
        // content was set.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_square);
            getIntent();
            Log.d("Square", "SquareByPassActivity onCreate: ");
        } catch (Exception err) {
            err.getLocalizedMessage();
        }
    }

    @Override
    protected void onStart() {
        Log.d("Square", "SquareByPassActivity onStart: ");
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            Log.d("Square", "SquareByPassActivity onStop: ");
            super.onStop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        Log.d("Square", "SquareByPassActivity onPause: ");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("Square", "SquareByPassActivity onResume: ");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d("Square", "SquareByPassActivity onDestroy: ");
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUserInteraction() {
        Log.d("Square", "SquareByPassActivity onUserInteraction: ");
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("Square", "SquareByPassActivity onUserLeaveHint: ");
        super.onUserLeaveHint();
    }

    // ACTIVITY CALLBACK METHOD
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first so it can pass the result on to fragments before this activity
        // acts on it.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Square", "SquareByPassActivity onActivityResult: " + requestCode);

        if (requestCode == StaticClasses.RequestCode.SQUARE_CHARGE_REQUEST_CODE) {
            try {
                // Here we close Activity ...
                StaticDeclarations.SQUARE_REQ_COUNTER = 0;
                // finish ends only this activity; the onPause, onStop and onDestroy logs follow.
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("Square", "SquareByPassActivity Error: " + ex.getLocalizedMessage());
            }
        }
    }
}
