/*
 * Draws a 270-degree gauge that opens downward: a thin solid arc and an inner thick dashed arc.
 * Each has a grey background with a lit overlay covering mCurrentPercent of the sweep, and the
 * numbers 0 to 100 sit inside. onMeasure saves the padded content size and centre, and onDraw uses
 * them to size everything. setPercent stores the value and triggers a redraw.
 */
package com.calmetia.xiaojin.bluebatterymanagersecond.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorravik.libs.utils.DensityUtils;
import com.calmetia.xiaojin.bluebatterymanagersecond.R;

/**
 * 主界面的圆形刻度控件.
 */
public class MainCircleTempView extends View {
    private static final boolean D = true;
    private static final String TAG = "MainCircleTempView";

    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener;
    private Paint mSlotPaint;

    /**
     * Padded content size and centre, set in onMeasure and read by onDraw.
     */
    protected int mRealWidth;
    protected int mRealHeight;
    protected int mMinLength;
    protected int mCenterX;
    protected int mCenterY;
    /**
     * Read as 0 to 100; setPercent does not clamp it, so a value above 100 makes the lit arcs run
     * past the background.
     */
    private float mCurrentPercent; // 当前进度
    private boolean isSelectButton; // 当前是否被选择

    public MainCircleTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MainCircleTempView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        if (D) {
            Log.i(TAG, "init");
        }
        mSlotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlotPaint.setColor(getResources().getColor(R.color.white));

        mCurrentPercent = 0;
        isSelectButton = false;
    }

    /**
     * 计算可绘制区域和中心点.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRealWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mRealHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // The gauge is sized from the shorter side, so it stays a circle inside a non-square view.
        mMinLength = mRealWidth < mRealHeight ? mRealWidth : mRealHeight;
        mCenterX = getPaddingLeft() + mRealWidth / 2;
        mCenterY = getPaddingTop() + mRealHeight / 2;

        if (D) {
            Log.i(TAG, "onMeasure, mRealWidth: "  + mRealWidth + ", mRealHeight: " + mRealHeight
                    + ", mMinLength: " + mMinLength + ", mCenterX: " + mCenterX + ", mCenterY: " + mCenterY);
        }
    }

    /**
     * 绘制背景和文本.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // 1. 绘制背景
        int outerR = mMinLength / 2;

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        // 总的外圈，先把圆圈画了，这是底层的背景
        int outerCircleWidth = 14; // 外层圆弧的宽度
        // Inset by half the stroke so the stroke stays inside the circle: with outerR 200 the path
        // radius is 193, and the 14-pixel stroke covers 186 to 200.
        RectF scoreRect1 = new RectF(mCenterX - outerR + outerCircleWidth / 2, mCenterY - outerR + outerCircleWidth/2, mCenterX + outerR - outerCircleWidth/2, mCenterY + outerR - outerCircleWidth/2);
        Paint scorePaint1 = new Paint();
        scorePaint1.setAntiAlias(true);
        scorePaint1.setColor(getResources().getColor(R.color.main_top_hint_color));
        scorePaint1.setStrokeWidth(outerCircleWidth);
        scorePaint1.setStyle(Paint.Style.STROKE);
        // 底色圆圈
        canvas.drawArc(scoreRect1, 135, 270, false, scorePaint1);

        scorePaint1.setColor(getResources().getColor(R.color.main_top_light_color)); //设置圆弧的颜色
        // At 50 percent this is 135 degrees, which lights half the arc.
        float angle1 = mCurrentPercent * 270 / 100;// 270是整个圆弧的角度
        // 按比例绘制亮的圈圈
        canvas.drawArc(scoreRect1, 135, angle1, false, scorePaint1);

        // 中层虚线马赛克
        int innerCircleMargin = 15; // 虚线圈到外边缘的距离
        int innerCirclePadding = 44; // 虚线圈向内的额外缩进
        // Inset by 15 plus 44 = 59 from the outer edge, so with outerR 200 the dashed arc's path
        // radius is 141.
        RectF scoreRect2 = new RectF(mCenterX - outerR + innerCircleMargin + innerCirclePadding, mCenterY - outerR + innerCircleMargin + innerCirclePadding, mCenterX + outerR - innerCircleMargin - innerCirclePadding, mCenterY + outerR - innerCircleMargin - innerCirclePadding);
        Paint scorePaint2 = new Paint();
        // Dashes 10 long with gaps of 5, starting 1 into the pattern. The 30-pixel stroke turns
        // each dash into a block.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 5}, 1); // 10是实线的长度，5是空的长度
        scorePaint2.setAntiAlias(true);
        scorePaint2.setColor(getResources().getColor(R.color.main_top_hint_color));
        int innerCircleWidth = 30; // 虚线的宽度，比较宽才能形成色块
        scorePaint2.setStrokeWidth(innerCircleWidth);
        scorePaint2.setStyle(Paint.Style.STROKE);  //设置圆弧为空心
        scorePaint2.setPathEffect(effect);
        // 依然绘制底色
        canvas.drawArc(scoreRect2, 135, 270, false, scorePaint2);

        scorePaint2.setColor(getResources().getColor(R.color.main_top_light_color)); //设置圆弧的内边颜色
        float angle2 = mCurrentPercent * 270 / 100;// 270是整个圆弧的角度
        canvas.drawArc(scoreRect2, 135, angle2, false, scorePaint2);

        // 再绘制最里面一层的数字文字
        float textSize = DensityUtils.dp2px(mContext, 20f);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        // 数字所在圆的半径
        float numberR = outerR - innerCircleWidth - innerCirclePadding - 45;
        // Draws eleven labels: 0, 10 and so on up to 100.
        for(int i = 0; i <= 100; i += 10) {
            drawTheText(canvas, textPaint, numberR, i);
        }

        canvas.restore();
    }

    public void registerButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * invalidate() schedules onDraw, so the arcs redraw with the new value.
     */
    public void setPercent(float percent) {
        mCurrentPercent = percent;
        invalidate();
    }

    private void drawTheText(Canvas canvas, Paint textPaint, float drawR, int num) {
        String text = num + "";
        // Integer arithmetic gives 135 + 2.7 * num degrees, matching the arc: 0 maps to 135, 50 to
        // 270 (straight up), 100 to 405. It is exact for multiples of 10.
        float degrees = (540 * num / 100 + 270) / 2;
        // The y position is the text baseline and the paint centres only horizontally, so each
        // label sits a little above its point on the circle.
        canvas.drawText(text, (float) (mCenterX + drawR * Math.cos(degrees * (Math.PI / 180))), (float) (mCenterY + drawR * Math.sin(degrees * (Math.PI / 180))), textPaint);
    }

    public interface OnButtonClickListener {
    }
}
