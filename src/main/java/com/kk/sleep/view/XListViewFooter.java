/*
 * Footer for a list that shows one of three looks: a load-more hint, a loading view or a
 * no-more-data hint. setLoading(true) enters a sticky no-more mode in which setState and
 * showNormalHint keep the hintEmpty text until setLoading(false) is called. hideContent,
 * showContent and setBottomMargin change the content view's layout params, so the footer collapses
 * or grows without leaving the layout. Both constructors run initView, which needs all the ids it
 * looks up to exist in the footer layout.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;

@SuppressWarnings("deprecation")
public class XListViewFooter extends LinearLayout {                             // 说明：将footer的显示与隐藏转变为高度的变化
	public Context context;
	public View contentView;
	public View progressBar;
	public View loadingView = null;
	public TextView hintView;
    private boolean loading = false;
    private String hintEmpty = "暂无更多";
	private String hintReady = "加载更多";
	private String hintNormal = "加载更多";

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 设置当前状态
	 * @param state
	 */
	public void setState(int state) {
        // While the loading flag is set the state argument is ignored and only the text is reset
        // to hintEmpty.
        if(loading){
            hintView.setText(hintEmpty);
        } else {
            // Both views are hidden first so that exactly one of them is made visible below.
            hintView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            // State 1 shows hintReady, 2 shows only the loading view, and any other value,
            // including 0, shows hintNormal.
            if (state == 1) {// 可以加载更多
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintReady);
            } else if (state == 2) {// 加载
                loadingView.setVisibility(View.VISIBLE);
            } else {// 加载更多
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintNormal);
            }
        }
	}
	
	/**
	 * 设置底部边缘
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored and leave the previous margin, e.g. -5 changes nothing.
		if (height < 0) return ;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

    /**
    * 获取底部边缘值
    * @return
    */
    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 显示普通提示
     */
    public void showNormalHint(){
        if(!this.loading) {
            hintView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            hintView.setText(hintNormal);
        }
    }

    /**
    * 为true时隐藏加载动画、显示空提示并禁止点击
    */
    public void setLoading(boolean loading){
        this.loading = loading;
        if(loading){
            hintView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            hintView.setText(hintEmpty);
            // Taps are disabled while the no-more hint is shown and turned back on by
            // setLoading(false).
            setClickable(false);
        } else {
            showNormalHint();
            setClickable(true);
        }
    }

    /**
    * 以区别说明当前状态
    * @return
    */
    public boolean isLoading(){
        return loading;
    }

    /**
     * 隐藏内容
     */
    public void hideContent(){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)contentView.getLayoutParams();
        // Height 1 with all margins zero shrinks the content to a single pixel while it stays in
        // the layout.
        lp.height = 1;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.INVISIBLE);
    }

	/**
	 * normal status
	 */
	public void showContent(){
	    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
	    // Only the height is restored; margins zeroed by hideContent stay zero until
	    // setBottomMargin sets one again.
	    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	    contentView.setLayoutParams(lp);
	    contentView.setVisibility(View.VISIBLE);
	}
	
	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		// Full width and content height for the inflated layout, which was inflated without a
		// parent.
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		loadingView = moreView.findViewById(R.id.loading_root);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

    /**
     * All getter and setter
     */
    public String getHintEmpty() {
        return hintEmpty;
    }

    public void setHintEmpty(String hintEmpty) {
        this.hintEmpty = hintEmpty;
    }

    public String getHintReady() {
        return hintReady;
    }

    public void setHintReady(String hintReady) {
        this.hintReady = hintReady;
    }

    public String getHintNormal() {
        return hintNormal;
    }

    public void setHintNormal(String hintNormal) {
        this.hintNormal = hintNormal;
    }

	public TextView getmHintView() {
		return hintView;
	}

}
