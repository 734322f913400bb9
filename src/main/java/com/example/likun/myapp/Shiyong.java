/*
 * Displays the activity_shiyong layout as a screen, with no further setup when it is created.
 */
package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Shiyong extends AppCompatActivity {
    private WebView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiyong);
    }
}
