/*
 * Wires the login button to login(), which checks that both fields hold text, writes true under
 * logKey in the private preference file named by preference_file_key, and then starts MainActivity
 * in a fresh task. An empty field only shows the error text and stores nothing.
 */
package com.drarinia.runningcoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Takes an email and a password, stores the login flag that DashboardActivity reads and opens the
 * main page. No sign-in server is called.
 */
public class LoginActivity extends Activity {

    protected EditText inputEmail;
    protected EditText inputPassword;
    protected TextView loginErrorMsg;
    protected Button btnLogin;
    /**
     * The preference key for the login flag; anything reading the flag from the same file must use
     * this exact string.
     */
    String logKey = "user_log";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        inputEmail = (EditText) findViewById(R.id.loginEmail);
        inputPassword = (EditText) findViewById(R.id.loginPassword);
        loginErrorMsg = (TextView) findViewById(R.id.login_error);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Both fields are required; nothing is stored until they are filled.
        if (inputEmail.getText().length() == 0 || inputPassword.getText().length() == 0) {
            loginErrorMsg.setText(R.string.login_error_message);
            return;
        }
        SharedPreferences pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(logKey, true);
        // commit() writes synchronously, so the flag is already stored when MainActivity starts
        // below.
        editor.commit();

        Intent nextScreen = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task MainActivity starts in, so the login
        // form is not left underneath for Back to return to.
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextScreen);
    }
}
