/*
 * A full-screen image viewer. The launching intent supplies a list of image URLs and a starting
 * index. A fragment-state pager shows one ImageDetailFragment per URL, and a row of dot views
 * marks the current page. The adapter records each fragment it creates in the activity's fragments
 * list by position, and the save button later reads that list to get the displayed bitmap. Saving
 * writes a JPEG to external storage, asks the media scanner to index it and shows a toast naming
 * the folder. The pager position is kept across recreation through the saved-instance bundle.
 */
package com.dratalor.key.ddjdcoach.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.view.photoshow.HackyViewPager;
import com.dratalor.key.ddjdcoach.view.photoshow.ImageDetailFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageLookerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: callers put an int start index and a String ArrayList of image URLs under
     * these.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager pager;

    /**
     * Start page taken from the intent, then replaced by the saved position when recreated; read
     * only in onCreate.
     */
    private int currentPosition;
    private static final String STATE_POSITION_KEY = "STATE_POSITION";
    private TextView saveButton;
    // Indexed by pager position; positions not yet created hold null
    private List<ImageDetailFragment> fragments;
    private String title14 = "图片查看";
    private LinearLayout indicatorLayout;
    /**
     * One dot per URL in page order; stays empty when there is only one image.
     */
    ArrayList<ImageView> indicatorViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_looker);
        setHeaderVisibility(View.GONE);

        saveButton = (TextView) findViewById(R.id.tvSave);
        saveButton.setOnClickListener(this);

        Intent intent = getIntent();
        // Falls back to page 0 when the extra is absent.
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        pager = (HackyViewPager) findViewById(R.id.pager);

        // Building the adapter also assigns a new empty fragments list.
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        pager.setAdapter(pagerAdapter);

        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        // With a single image no dots are made, so updateIndicators loops over nothing.
        if (urls.size() > 1) {
            createIndicators(urls,  indicatorLayout);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After recreation the saved page wins over the intent index.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
        }
        // Moving to a page other than 0 fires onPageSelected, which highlights the matching dot.
        // Position 0 relies on selectIndicator(0) instead.
        pager.setCurrentItem(currentPosition);
    }

    private void createIndicators(ArrayList<String> urls,  LinearLayout indicatorLayout) {
        // Pixel sizes scale with screen density, e.g. at density 2.0 the 4dp padding is 8px and
        // the 15dp dot is 30px.
        int dot_padding = dpToPx(this, 4);

        int pix = dpToPx(this,15);
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.bg_oval_gray);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    pix, pix));
            imageView.setPadding(dot_padding, 0, dot_padding, 0);
            indicatorViews.add(imageView);
            indicatorLayout.addView(imageView);
        }
        // Highlights the first dot; a different start page is highlighted later through
        // onPageSelected.
        selectIndicator(0);

    }
    public static int dpToPx(Context mContext, float dp){
        float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast truncates, so 15dp at density 1.5 gives 22.5, stored as 22px.
        return (int )(dp * scale);
    }
    private void selectIndicator(int position) {
        // Skips highlighting when there are fewer than two dots.
        if (indicatorViews.size() < 2) {
            return;
        }
        for (ImageView imageView : indicatorViews) {

            imageView.setImageResource(R.drawable.bg_oval_gray);
        }
        int lastPosition = position;

        indicatorViews.get(lastPosition).setImageResource(
                R.drawable.bg_oval_white);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's live page so onCreate can restore it.
        outState.putInt(STATE_POSITION_KEY, pager.getCurrentItem());
    }





    // 高亮当前点位
    private void updateIndicators(int currentIndex) {
        // Repaints every dot, white for the given index and gray for the rest; an index past the
        // end leaves all gray.
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == currentIndex) {
                indicatorViews.get(i).setImageResource(R.drawable.bg_oval_white);
            } else {
                indicatorViews.get(i).setImageResource(R.drawable.bg_oval_gray);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSave) {// 保存下载
            int curIndex = pager.getCurrentItem();
            // Returns quietly when the pager has not yet created a fragment for the current page.
            if (fragments == null || fragments.isEmpty())
                return;
            if (curIndex >= fragments.size())
                return;
            ImageDetailFragment fragment = fragments.get(curIndex);
            // Slots padded by getItem but not yet filled are null.
            if (fragment == null)
                return;
            // Saves only once the fragment reports its image loaded; the bitmap is read from the
            // ImageView's drawable as a BitmapDrawable.
            boolean flag = fragment.isImageLoaded();
            if (flag) {// 图片显示成功
                saveBitmap(this, ((BitmapDrawable) fragment.getImageView().getDrawable()).getBitmap());
            }
        }

    }




    /**
     * getItem runs whenever the pager needs a fragment for a position, and each call overwrites
     * that slot, so the list holds the latest fragment made per page.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.urls = urls;
            fragments = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            ImageDetailFragment fragment = ImageDetailFragment.newInstance(url);
            // Pads with nulls so set() has a slot, e.g. size 1 and position 3 adds slots 1, 2 and
            // 3.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
            return fragment;
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {

    }

    public void saveBitmap(Context context, Bitmap bitmap) {
        progressHud.show();
        // Images go to a saveImg folder at the external storage root; mkdir makes only that last
        // level.
        File savedir = new File(Environment.getExternalStorageDirectory(),
                "saveImg");
        if (!savedir.exists()) {
            savedir.mkdir();
        }
        // 保存到手机
        String fileName = System.currentTimeMillis() + ".jpg";
        File filePic = new File(savedir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            progressHud.dismiss();
        }

        progressHud.dismiss();
        // The media scanner broadcast lets gallery apps find the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(filePic));
        context.sendBroadcast(intent);


        // Tells the user which directory holds the saved image.
        Toast.makeText(this, "保存成功,图片保存在" + savedir.getPath() + "目录下", Toast.LENGTH_SHORT).show();
    }

}
