package com.example.likun.myapp;

import android.content.Intent;

/**
 * An employee's profile (extra `id`; without it, as XinxiActivity opens it after saving my photo, mine):
 * its rows open XiugaiziliaoActivity2 for that employee.
 */
public class XiangxiziliaoActivity1 extends XiangxiziliaoActivity {

    @Override
    protected String empId() {
        String id = getIntent().getStringExtra("id");
        return id != null ? id : super.empId();
    }

    @Override
    protected Intent editor() {
        return new Intent(this, XiugaiziliaoActivity2.class);
    }

    @Override
    protected String photoTag() {
        return "1";
    }
}
