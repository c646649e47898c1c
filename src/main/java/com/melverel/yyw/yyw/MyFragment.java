/*
 * A guide-page fragment that shows one drawable in its layout's image view. newInstance stores the
 * resource id both in the arguments and in the field, and onCreateView inflates the layout and
 * applies the field through setImage.
 */
package com.melverel.yyw.yyw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyFragment extends Fragment{
    private View view;
    private int res;

    public void setRes(int res){
        this.res = res;
    }
    public static MyFragment newInstance(int res){
        Bundle args = new Bundle();
        args.putInt("res",res);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        fragment.setRes(res);
        return fragment;
    }
    /**
     * Needs the view from onCreateView, so it can only be called after that method has run.
     */
    public void setImage(int imageRes){
        ImageView img = view.findViewById(R.id.loop_image);
        img.setImageResource(imageRes);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        setImage(res);
        return view;
    }
}
