package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The home screen, reached after sign-in (`id`, `companyId`, `tag`). */
public class ListViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
    }
}
