// Stand-in for me.iwf PhotoPicker: starts the photo picker (request 233), which hands off to the device's gallery
// and answers with the chosen photos' paths in "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int count) {
            intent.putExtra(PhotoPickerActivity.MAX_COUNT, count);
            return this;
        }

        /** The device's gallery offers what it offers: this picker has no camera tile of its own. */
        public PhotoPickerBuilder setShowCamera(boolean show) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> photos) {
            intent.putStringArrayListExtra(PhotoPickerActivity.SELECTED_PHOTOS, photos);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, PhotoPickerActivity.class), 233);
        }
    }
}
