// Stand-in for the image picker library's screen: lists the device's images from MediaStore, each
// drawn by the given ImageLoader; a tap ticks one (up to the max count), 确定 returns RESULT_OK with
// the paths in "selectItems"; leaving it returns RESULT_CANCELED with no data.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lcw.library.imagepicker.manager.ConfigManager;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    private final ArrayList<String> selectItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager config = ConfigManager.getInstance();
        setTitle(config.title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectItems", selectItems));
            finish();
        });
        list.addView(done);
        // Only images are listed here, whatever showVideo or showCamera were given; the library
        // can also list videos and offer a camera entry when asked.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                ImageView image = new ImageView(this);
                config.imageLoader.loadImage(image, path);
                image.setOnClickListener(v -> {
                    if (selectItems.remove(path)) {
                        image.setAlpha(1f);
                    } else if (selectItems.size() < config.maxCount) {
                        selectItems.add(path);
                        image.setAlpha(0.4f);
                    }
                });
                list.addView(image, new LinearLayout.LayoutParams(-1, 320));
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
