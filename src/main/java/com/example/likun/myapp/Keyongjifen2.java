package com.example.likun.myapp;

/** My points and the points tasks earned me or other changes brought (types 42, 43); opened from such a message. */
public class Keyongjifen2 extends Keyongjifen {
    @Override
    protected String types() {
        return ",42,43,";
    }
}
