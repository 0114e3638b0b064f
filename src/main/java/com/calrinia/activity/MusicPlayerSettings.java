package com.calrinia.activity;
public class MusicPlayerSettings extends android.app.Activity {}
