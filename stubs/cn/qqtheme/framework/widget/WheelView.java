// Stand-in for AndroidPicker's WheelView: a wheel of names (the platform's NumberPicker) and its divider setting.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    /** Length of the wheel's divider lines: 0 draws them across the whole wheel, as NumberPicker does. */
    public static class LineConfig {
        final float ratio;

        public LineConfig(float ratio) {
            this.ratio = ratio;
        }
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
