// Stand-in for the image picker library's (com.lcw.library.imagepicker) settings: what ImagePicker
// is told, read by the picker screen.
package com.lcw.library.imagepicker.manager;

import com.lcw.library.imagepicker.utils.ImageLoader;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    public String title;
    public int maxCount = 1;
    public int selectionMode;
    public ImageLoader imageLoader;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }
}
