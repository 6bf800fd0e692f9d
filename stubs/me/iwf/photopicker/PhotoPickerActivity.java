// Stand-in for me.iwf PhotoPicker's picking screen: asks the device's gallery for images and answers with the
// photos already selected plus the ones picked (copied to files), up to the photo count.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    static final String MAX_COUNT = "MAX_COUNT";
    static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = new ArrayList<>();
            ArrayList<String> selected = getIntent().getStringArrayListExtra(SELECTED_PHOTOS);
            if (selected != null) {
                // Photos selected before are always kept, and gallery picks can only be added to
                // them. The library's own photo grid shows the earlier selection ticked, so the
                // user can also deselect those photos there.
                photos.addAll(selected);
            }
            addPicked(this, data, photos, getIntent().getIntExtra(MAX_COUNT, 9));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECTED_PHOTOS, photos));
        }
        finish();
    }

    /** Adds the gallery's picks to paths as local file paths (content is copied to the cache), up to max paths. */
    static void addPicked(Context context, Intent data, ArrayList<String> paths, int max) {
        ClipData clip = data.getClipData();
        int count = clip != null ? clip.getItemCount() : data.getData() != null ? 1 : 0;
        for (int i = 0; i < count && paths.size() < max; i++) {
            Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            File file = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(file.getPath());
            } catch (IOException e) {
                file.delete();
            }
        }
    }
}
