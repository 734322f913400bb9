/*
 * Shows the join status passed in "empStatus": for "5", a refusal text with a button back to
 * JiaruqiyeActivity; for any other value, a waiting text with the button hidden.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** Waiting for the company's approval (`empStatus` 4), or refused (5): join again or sign in later. */
public class DengdaiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dengdai);
        TextView text = (TextView) findViewById(R.id.text_zhuangtai);
        Button button = (Button) findViewById(R.id.btn_jiaru);
        // Comparing against the literal means a missing extra takes the waiting branch.
        if ("5".equals(getIntent().getStringExtra("empStatus"))) {
            text.setText("您的加入申请未通过");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DengdaiActivity.this, JiaruqiyeActivity.class));
                    // finish() keeps the refusal screen off the back stack.
                    finish();
                }
            });
        } else {
            text.setText("已提交申请，等待企业管理员审核");
            button.setVisibility(View.GONE);
        }
    }
}
