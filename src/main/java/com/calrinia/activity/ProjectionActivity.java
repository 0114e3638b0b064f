package com.calrinia.activity;
public class ProjectionActivity extends android.app.Activity {}
