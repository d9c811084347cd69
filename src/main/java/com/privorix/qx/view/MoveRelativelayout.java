/*
 * Lets the user drag this layout up and down with a finger, between the status bar and the lowest
 * bottom edge it has reached. Touch down records the current edges. Each move takes the raw y
 * change since the last event, lets center() work out the clamped top and bottom into the ori
 * fields, and then replaces the layout params with a fixed size and with left and top margins
 * taken from those fields. onTouchEvent always returns true, so this view takes every touch
 * sequence that reaches it.
 */
package com.privorix.qx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * 随着手势滑动的布局
 */
public class MoveRelativelayout extends RelativeLayout {
    private int dragDirection;
    private int dy;
    private int lastX;
    private int lastY;
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int mW;
    private int mH;

    public MoveRelativelayout(Context context) {
        this(context,null);
    }

    public MoveRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MoveRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The width and height of the params built on each move come from these edges.
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();
                LogUtils.e("orileft="+oriLeft+",oriRight="+oriRight+",oriTop="+oriTop+",oriBottom="+oriBottom);
                // Raw screen coordinates keep the change independent of the view moving under the
                // finger.
                lastY = (int) event.getRawY();
                LogUtils.e("lastY="+lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int)event.getRawY();
                // With lastY 800 and a new y of 830, moveY is 30 and the view is asked to move 30
                // px down.
                int moveY = y-lastY;
                lastY = y;
                LogUtils.e("dy="+moveY);
                //设置移动数据
                center(moveY);
                //新建布局属性
                MarginLayoutParams params = new MarginLayoutParams(oriRight-oriLeft,oriBottom-oriTop);
                // Only the left and top margins place the view; its size stays the one recorded at
                // touch down.
                params.setMargins(oriLeft,oriTop,0,0);
                //为空间更改布局
                setLayoutParams(new RelativeLayout.LayoutParams(params));
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /**
     * 获取其方向
     * @param i
     * @return
     */
    private int getDirection(int i) {
        //上下
        if (i>0){
            //向下
            dy = -dy;
            return 2;
        }else {
            //向上
            dy = dy;
            return 1;
        }
    }

    /**
     * Holds the largest bottom edge seen by center(), starting at 0, and serves as the lower limit
     * of dragging.
     */
    int lastBottom;

    /**
     * 设置滑动的位置
     * @param i
     */
    private void center(int i) {
        int left = getLeft();
        int top = getTop()+i;
        int right = getRight();
        int bottom = getBottom()+i;
        // Since it only grows and starts at the view's current bottom, the view can never be
        // dragged below the lowest position it has held.
        if (lastBottom<getBottom()){
            lastBottom = getBottom();
        }
        // With a status bar of 60 and a proposed top of 50, top becomes 60 and bottom becomes 60
        // plus the view's height.
        if (top<BarUtils.getStatusBarHeight()){
            top = BarUtils.getStatusBarHeight();
            bottom = BarUtils.getStatusBarHeight()+getHeight();
        }
        // With lastBottom 1500, a height of 300 and a proposed bottom of 1530, bottom becomes 1500
        // and top becomes 1200.
        if (bottom>=lastBottom){
            bottom = lastBottom;
            top = bottom-getHeight();
        }
        // onTouchEvent reads these fields right after this call to build the new margins.
        oriTop = top;
        oriBottom = bottom;
        LogUtils.e("orileft1="+oriLeft+",oriRight1="+oriRight+",oriTop1="+oriTop+",oriBottom1="+oriBottom);
    }
}
