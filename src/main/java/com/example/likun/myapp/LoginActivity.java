/*
 * Launch screen: on a fresh start it adds the sign-in fragment, and afterwards fills ed_phone from
 * a non-empty "phone" extra.
 */
package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.example.likun.fragment.loginFragment;

/** The launcher: it hosts the sign-in fragment; a `phone` extra pre-fills its phone. */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // After re-creation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new loginFragment(), loginFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String phone = getIntent().getStringExtra("phone");
        // A missing or empty phone leaves the field untouched.
        if (phone != null && !phone.equals("")) {
            ((TextView) findViewById(R.id.ed_phone)).setText(phone);
        }
    }
}
