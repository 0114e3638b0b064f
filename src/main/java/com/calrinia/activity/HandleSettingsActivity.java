package com.calrinia.activity;
public class HandleSettingsActivity extends android.app.Activity {}
