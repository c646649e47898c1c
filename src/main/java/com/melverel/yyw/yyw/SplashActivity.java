/*
 * Shows three guide images in a ViewPager, one MyFragment per image. The fragments are created up
 * front with newInstance and held in a final array that the adapter reads.
 */
package com.melverel.yyw.yyw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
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
        setContentView(R.layout.activity_splash);
        viewpager = findViewById(R.id.viewpager);
        myFragment1 = MyFragment.newInstance(R.mipmap.guide1);
        myFragment2 = MyFragment.newInstance(R.mipmap.guide2);
        myFragment3 = MyFragment.newInstance(R.mipmap.guide3);
        final MyFragment[] fragments = {myFragment1, myFragment2, myFragment3};
        // getItem returns the prebuilt fragment at each position, and getCount is the array
        // length, so positions run from 0 to 2.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
    }
}
