package com.calrinia.activity;
public class FavoriteApplicationActivity extends android.app.Activity {}
