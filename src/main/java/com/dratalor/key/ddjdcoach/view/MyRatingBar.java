/*
 * Display-only small five-star bar; setStar passes the score straight to setRating.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 只显示的五星评分
 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        // A 0.1 step lets scores such as 4.3 show as partly filled stars instead of being rounded
        // to a coarser step.
        setStepSize(0.1f);
        // Indicator mode ignores touches, so the user can't change the value.
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
