/*
 * Quantity stepper: the minus and plus images and an editable text field keep count between minNum
 * and goodsStorage, and the listener gets each new value. The text field is the point of truth.
 * Clicks and setters write text, and afterTextChanged parses it, clamps it and notifies. A
 * clamping setText inside the watcher runs the watcher again, so the listener is notified on that
 * second pass with the clamped value.
 */
package com.dratalor.key.ddjdcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private static final String TAG = "AmountView";
    private OnAmountChangeListener listener;
    /**
     * Mirrors the number shown in amountText after each watcher pass.
     */
    private int count=0;
    private TextView amountText;
    private ImageView decreaseView;
    private ImageView increaseView;
    private TextView rightText;
    /**
     * Upper bound for clicks and typed values.
     */
    private int goodsStorage=9999;//商品的库存数量，用于计算当前商品的最大购买数量
    private int minNum =0;
    private boolean enabled = true;

    /**
     * 数量变化监听器
     */
    public interface OnAmountChangeListener {
        /**
         * 数量变化触发事件
         *
         * @param view 数量控件
         * @param amount 当前数量
         */
        @SuppressWarnings("unused")
        void onAmountChanged(View view, int amount);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    @SuppressWarnings("unused")
    public AmountView(Context context) {
        this(context, null);
    }

    public void setAmountEnabled(boolean enabled){
        this.enabled = enabled;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param attrs 属性集
     */
    public AmountView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children, so findViewById can find
        // them below.
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_amount, this);

        amountText = (TextView) findViewById(R.id.etAmount);
        rightText = (TextView) findViewById(R.id.tvRight);
        decreaseView = (ImageView) findViewById(R.id.ivDecrease);
        increaseView = (ImageView) findViewById(R.id.ivIncrease);

        decreaseView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
        amountText.addTextChangedListener(this);

        // 读取尺寸属性，读取结果未被使用
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        typedArray.getDimensionPixelSize(1, LayoutParams.WRAP_CONTENT);
        typedArray.getDimensionPixelSize(3, 80);
        typedArray.getDimensionPixelSize(2, 0);
        typedArray.getDimensionPixelSize(0, 0);

        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }
    public void setDecreaseResource(int resource){
        decreaseView.setImageResource(resource);
        invalidate();
    }
    public void setIncreaseResource(int resource){
        increaseView.setImageResource(resource);
        invalidate();
    }
    public void setOnAmountChangeListener(OnAmountChangeListener listener){
        this.listener = listener;
    }
    public void setRightVisible(boolean flag){
        if(flag){
            rightText.setVisibility(View.VISIBLE);
        }else {
            rightText.setVisibility(View.GONE);
        }
    }
    /**
     * Sets 0, which the text watcher raises to minNum, and does not notify the listener.
     */
    public void reset(){
        count=0;
        amountText.setText("0");
    }

    public void setGoods_storage(int goods_storage) {
        // The current count is not clamped again here. The new limit applies on the next click or
        // edit.
        this.goodsStorage=goods_storage;
    }

    public void setMinNum(int minNum) {
        this.minNum=minNum;
        // The text change goes through the watcher, which notifies the listener. The value is not
        // checked against goodsStorage.
        count=this.minNum;
        amountText.setText(""+count);
    }

    @Override
    public void onClick(View v) {
        // Only clicks are blocked. Typed text still passes through the watcher.
        if(!enabled){
            return;
        }
        int viewId = v.getId();

        if(viewId == R.id.ivDecrease){
            if(count > minNum){
                --count;
                // setText triggers afterTextChanged, which already notifies, so a click that
                // changes the value reaches the listener twice. A click at a limit changes nothing
                // and still notifies once, with the unchanged count.
                amountText.setText(""+count);
            }
        }else if(viewId == R.id.ivIncrease){
            if(count<goodsStorage) {
                ++count;
                amountText.setText(""+count);
            }
        }

        // 执行回调函数
        if(listener != null){
            listener.onAmountChanged(this, count);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Empty text resets to minNum and notifies any listener.
        if(s.toString().isEmpty()){
            amountText.setText(""+minNum);
            count=minNum;
            if(listener != null){
                listener.onAmountChanged(this, count);
            }
            return;
        }
            // Integer.valueOf throws NumberFormatException for text that is not a decimal int,
            // such as a number above Integer.MAX_VALUE.
            count = Integer.valueOf(s.toString());
        if(count>goodsStorage){
            // For example, "10000" with a storage of 9999 is rewritten to "9999". The watcher runs
            // again, that pass passes every check and notifies, and this pass returns without
            // notifying.
            amountText.setText(""+goodsStorage);
            count = goodsStorage;
            return;
        }
        if(count<minNum){
            amountText.setText(""+minNum);
            count=minNum;
            return;
        }
        // Rewrites text that parses to minNum but differs from it, for example "01" with minNum 1,
        // then falls through and notifies as well.
        if(count==minNum && !s.toString().equals(""+minNum)){
            amountText.setText(""+minNum);
            count=minNum;
        }
        // 执行回调函数
        if(listener != null){
            listener.onAmountChanged(this, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
