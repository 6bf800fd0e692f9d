// Stand-in for me.iwf PhotoPicker's PhotoPreview: starts the photo preview (request 666), which shows the photos
// from a given one on and answers with them in "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent intent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(PhotoPickerActivity.SELECTED_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int position) {
            intent.putExtra(PhotoPagerActivity.CURRENT_ITEM, position);
            return this;
        }

        /** The preview only shows the photos: it has no delete button. */
        public PhotoPreviewBuilder setShowDeleteButton(boolean show) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, PhotoPagerActivity.class), 666);
        }
    }
}
