/*
 * Guide-page item for a banner of drawable ids. createView inflates the page layout and keeps its
 * image and enter button. UpdateUI sets the image and shows the button only on the last page,
 * judged against the page count given to the constructor. Tapping the button starts
 * WelcomeActivity and finishes the guide.
 */
package com.dratalor.key.ddjdcoach.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.WelcomeActivity;

/**
 * 引导页的一页: 图片, 最后一页显示进入按钮(经启动页进入登录或主页面)
 */
public class PageViewHolder implements Holder<Integer> {
    private final int pageCount;
    private ImageView imageView;
    private Button enterButton;

    /**
     * pageCount must equal the number of pages given to the banner. Otherwise the button appears
     * on the wrong page or never appears.
     */
    public PageViewHolder(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guide_page, null);
        imageView = (ImageView) view.findViewById(R.id.iv_guide_page);
        enterButton = (Button) view.findViewById(R.id.btn_guide_enter);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, int position, Integer data) {
        imageView.setImageResource(data);
        // With pageCount 3, positions 0 and 1 hide the button and position 2 shows it. Setting
        // GONE explicitly also hides the button on a reused view that showed it before.
        enterButton.setVisibility(position == pageCount - 1 ? View.VISIBLE : View.GONE);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because it is cast on the next line so the guide
                // can finish after WelcomeActivity starts.
                context.startActivity(new Intent(context, WelcomeActivity.class));
                ((Activity) context).finish();
            }
        });
    }
}
