/*
 * Takes the text typed into this screen and hands it back to the activity that started it. Saving
 * puts the text under "jiaofu" into the launching intent's extras and returns RESULT_OK. The back
 * control closes the screen without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class JiaofujianActivity1 extends Activity {
    private TextView text_fanhui;
    private EditText edtext;
    private TextView baocun;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiaofujian);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        edtext=(EditText)findViewById(R.id.edtext);
        baocun=(TextView)findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("jiaofu",edtext.getText().toString());
                // Reusing getIntent() means any extras the caller sent come back too, alongside
                // "jiaofu".
                setResult(RESULT_OK,getIntent().putExtras(bundle));
                finish();
            }
        });
    }

}
