package com.garverel.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 大部分界面的父类
 */
public class BaseActivity extends AppCompatActivity {
}
