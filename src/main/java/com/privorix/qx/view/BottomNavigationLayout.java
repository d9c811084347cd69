/*
 * Builds a row of navigation items that share the width equally and reports which item is chosen.
 * setData inflates one child per bean: an image-only layout for type 1 and an image-plus-text
 * layout otherwise, each with weight 1 and this view as its click listener. A click, or a call
 * with an index, walks all children, marks the matching one selected and the rest unselected, and
 * passes the matching index to the listener set through setOnItemOnClickListener.
 */
package com.privorix.qx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.privorix.qx.R;
import com.privorix.qx.bean.BottomNavigationBean;

import java.util.List;

public class BottomNavigationLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private AttributeSet attrs;

    public BottomNavigationLayout(Context context) {
        this(context,null);
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.attrs = attrs;
    }

    /**
     * A null or empty list adds nothing; otherwise children are appended after any that already
     * exist, so calling this twice shows both sets.
     */
    public void setData(List<BottomNavigationBean> list) {
        if (list != null && list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                LinearLayout.LayoutParams lp ;
                BottomNavigationBean bean = list.get(i);
                // Type 1 items fill the row's height and show no text; every other type wraps its
                // content height and shows bean.name.
                if (bean.type == 1){
                    // Inflating with a null parent leaves sizing to the weighted params passed to
                    // addView below.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_navigation_img, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    // bean.view is used as a drawable resource id.
                    iv.setBackground(ContextCompat.getDrawable(mContext, bean.view));
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    view.setOnClickListener(this);
                    addView(view, lp);
                }else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_navigation_img_and_text, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv);
                    iv.setBackground(ContextCompat.getDrawable(mContext,bean.view));
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText(bean.name);
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    view.setOnClickListener(this);
                    addView(view, lp);
                }

            }
        }
    }



    /**
     * 导航点击的事件  onClick
     *
     * @param v 当前View
     */
    @Override
    public void onClick(View v) {
        setItemJumpView(v);
    }

    /**
     * 外部设置Item跳转
     */
    public void setItemJumpInt(int position) {
        setItemJump(position, null);
    }

    /**
     * 外部设置Item跳转
     */
    public void setItemJumpView(View v) {
        // The position 0 is ignored here because a non-null view selects by identity.
        setItemJump(0, v);
    }

    /**
     * 设置Item跳转
     */
    private void setItemJump(int position, View v) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to LinearLayout, so each inflated item layout needs a
            // LinearLayout root or this throws ClassCastException.
            LinearLayout view = (LinearLayout) this.getChildAt(i);
            // With four children, setItemJumpInt(2) selects child 2, reports 2 and deselects the
            // others; an out-of-range index deselects all of them and reports nothing.
            boolean isSelected = (v == null ? position == i : view == v);
            if (isSelected) {
                // The callback fires before that child is marked selected, and it fires again when
                // the same item is chosen twice.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemOnClickListener(i);
                }
                view.setSelected(isSelected);
            } else {
                view.setSelected(isSelected);
            }
        }
    }

    private ItemOnClickListener mItemOnClickListener;

    /**
     * Item点击回调
     */
    public interface ItemOnClickListener {
        /**
         * item点击回调
         *
         * @param position 位置
         */
        void onItemOnClickListener(int position);
    }

    /**
     * 设置 ItemOnClickListener
     */
    public void setOnItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.mItemOnClickListener = itemOnClickListener;
    }

}
