// Stand-in for zfdang's multiple-images-selector screen: asks the device's gallery for images and answers in
// "selector_results" with the initial selection plus the images picked (copied to files), up to the maximum number.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagesSelectorActivity extends Activity {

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
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> initial = getIntent().getStringArrayListExtra("selector_initial_selected_list");
            if (initial != null) {
                // Earlier picks are always kept, and new ones can only be added to them. The
                // library shows its own image grid with the initial selection already ticked, so
                // the user can also untick those images there.
                images.addAll(initial);
            }
            int max = getIntent().getIntExtra("selector_max_image_number", 9);
            ClipData clip = data.getClipData();
            int count = clip != null ? clip.getItemCount() : data.getData() != null ? 1 : 0;
            for (int i = 0; i < count && images.size() < max; i++) {
                Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
                if ("file".equals(uri.getScheme())) {
                    images.add(uri.getPath());
                    continue;
                }
                File file = new File(getCacheDir(), "image_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    images.add(file.getPath());
                } catch (IOException e) {
                    file.delete();
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", images));
        }
        finish();
    }
}
