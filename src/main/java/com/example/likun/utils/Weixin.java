package com.example.likun.utils;

/** A WeChat user as the sign-in knows it. */
public class Weixin {
}
