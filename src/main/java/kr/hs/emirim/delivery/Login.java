/*
 * Checks a typed serial against a fixed value. On a match it opens Loading2 and saves the serial
 * in private preferences; otherwise it shows an error toast.
 */
package kr.hs.emirim.delivery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.hs.emirim.delivery.List.Loading2;

public class Login extends Activity implements View.OnClickListener {
    String Serial = "delivery";
    EditText et_serial;
    Button btn_login;
    SharedPreferences setting;
    SharedPreferences.Editor editor;
    public Activity theActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        theActivity = this;

        et_serial = (EditText)findViewById(R.id.et_serial);
        btn_login = (Button)findViewById(R.id.btn_login);

        // Private preferences file named "setting". The editor is created once and reused across
        // clicks.
        setting = getSharedPreferences("setting", MODE_PRIVATE);
        editor = setting.edit();

        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The comparison is exact and case-sensitive, with no trimming of spaces.
        if (Serial.equals(et_serial.getText().toString())) {
            startActivity(new Intent(theActivity, Loading2.class));
            editor.putString("Serial",Serial);
            // commit writes synchronously. It runs after startActivity, which only queues the new
            // screen.
            editor.commit();
        }
        else {
            Toast.makeText(Login.this, "존재하지 않는 고유번호입니다!", Toast.LENGTH_LONG).show();
        }

    }
}
