/*
 * Shows a loading layout for two seconds, then opens the Login screen and finishes itself, so back
 * navigation does not return to it.
 */
package kr.hs.emirim.delivery.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import kr.hs.emirim.delivery.Login;
import kr.hs.emirim.delivery.R;

public class Loading extends Activity {

    public Activity theActivity;
    private Handler hd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Kept because inside the anonymous Runnable, this refers to the Runnable, not the
        // Activity.
        theActivity = this;

        hd = new Handler();
        hd.postDelayed(new Runnable(){
            @Override
            public void run(){
                startActivity(new Intent(theActivity,Login.class));
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch so that leaving early does not start Login after this Activity
        // is destroyed.
        hd.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
