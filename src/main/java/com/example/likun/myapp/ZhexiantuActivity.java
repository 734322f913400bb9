package com.example.likun.myapp;

import android.os.Bundle;

/** A colleague's points and the records behind them (extras `id`, `name`), opened from the leaderboard. */
public class ZhexiantuActivity extends Keyongjifen {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected int empId() {
        return Integer.parseInt(getIntent().getStringExtra("id"));
    }
}
