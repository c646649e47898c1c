package com.melverel.yyw.yyw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity{
    ViewPager viewpager;
    MyFragment myFragment1;
    MyFragment myFragment2;
    MyFragment myFragment3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
