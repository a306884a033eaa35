package com.apple.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean isCanScroll=false;
	
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * 设置其是否能滑动换页 
	 * @param isCanScroll false 不能换页， true 可以滑动换页
	 */  
	public void setScanScroll(boolean isCanScroll){
		this.isCanScroll=isCanScroll;
	}
	
	  // 只有true的时候才能拖动
	   @Override  
	    public boolean onInterceptTouchEvent(MotionEvent event) {  
	        
	        // When false, no touch is taken from the child views, so the pages never change.
	        if(isCanScroll){  
	            return super.onInterceptTouchEvent(event);  
	        }else{  
	            return false;  
	        }    
	    }  
	   /**
	    * True from the first move until the next down or up; a cancel does not reset it.
	    */
	   public boolean isScrolling=false;
	   @Override  
	   public boolean onTouchEvent(MotionEvent ev) {  
	       
	       Log.d("HU","onTouchEvent");
	       switch (ev.getAction()) {  
	       case MotionEvent.ACTION_DOWN:  
	       	   isScrolling=false;
	           Log.d("HU","onTouchEvent==ACTION_DOWN");
	           break;  
	       case MotionEvent.ACTION_MOVE:  
	    		isScrolling=true;
	            Log.d("HU","onTouchEvent==ACTION_MOVE");
	           break;
	       case MotionEvent.ACTION_UP:
	       	   isScrolling=false;
	           Log.d("HU","onTouchEvent==ACTION_UP");
	           break;
	       }  
	       // Paging is left to ViewPager only while scrolling is allowed.
	       return isCanScroll && super.onTouchEvent(ev);  
	   }  
}
