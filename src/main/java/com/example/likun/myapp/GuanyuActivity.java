/*
 * Shows a static screen whose only behaviour is a back button.
 */
package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 关于
 */
public class GuanyuActivity extends AppCompatActivity {
    private TextView text_fanhui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed runs the activity's back handling, and finish then ends the
                // activity as well.
                onBackPressed();
                finish();
            }
        });
    }
}
