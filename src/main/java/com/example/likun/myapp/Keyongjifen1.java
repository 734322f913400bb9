package com.example.likun.myapp;

/** My points and the points given to me (type 40); opened from such a message. */
public class Keyongjifen1 extends Keyongjifen {
    @Override
    protected String types() {
        return ",40,";
    }
}
