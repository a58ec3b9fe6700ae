/*
 * Static helpers that rotate or slide a LinearLayout or RelativeLayout out of view or into view. A
 * leaving group's children are disabled and an entering group's children are re-enabled. Each
 * animation keeps its end pose and gets a MyAnimationListener. That listener keeps the shared
 * isRunningAnimation flag true from start to end and passes one end event to the listener set
 * through setMyAnimationListener. getAnimationController builds a separate fade-and-drop entrance
 * for list items.
 */
package com.mitavia.tools;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationUtil {

	/**
	 *  动画正在移动中 标记
	 */
	public static boolean isRunningAnimation=false;
	/**
	 * One static slot: a new registration replaces the old one, and it fires on the next end of
	 * any animation started here, then is cleared.
	 */
	private static IOnAnimationFInish mlistener;
	/**
	 * Children are disabled while the group turns away and are re-enabled only by
	 * inRotateAnimation.
	 */
	public static void outRotateAnimation(LinearLayout groupView,long startOffset){
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(false);
		}
		// Animation.RESTART has value 1, the same as RELATIVE_TO_SELF, so the pivot is x 0, y 1.0
		// of the view's own size, which is its bottom-left corner; the view turns 90 degrees
		// counterclockwise about it.
		RotateAnimation ra = new RotateAnimation(0, -90, Animation.RESTART, 0f,Animation.RESTART,1.0f);

		ra.setDuration(500);
		// The view stays drawn at its end pose after the animation; only its drawing moves, not
		// its layout bounds.
		ra.setFillAfter(true);
		ra.setStartOffset(startOffset);
		ra.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ra);
	}

	public static void inRotateAnimation(LinearLayout groupView){
		
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(true);
		}
		RotateAnimation ra = new RotateAnimation(-90, 0, Animation.RESTART, 0f, Animation.RESTART,1.0f);
		ra.setDuration(500);
		ra.setFillAfter(true);
		ra.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ra);
	}

	public static void translateAnimationOut(LinearLayout groupView,long startOffset){
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(false);
		}
		// Type 1 is RELATIVE_TO_SELF: X goes from 0 to -1 of the view's own width, so the view
		// slides left by exactly its width.
		TranslateAnimation ta = new TranslateAnimation(1, 0f, 1, -1f, 1, 0f, 1, 0f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setStartOffset(startOffset);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}

	public static void translateAnimationIn(LinearLayout groupView){
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(true);
		}		
		TranslateAnimation ta = new TranslateAnimation(1, -1f, 1, 0f, 1, 0f, 1, 0f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}
	
	public static void translateAnimationTopToBottom(LinearLayout groupView,long startOffset){
		
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(false);
		}
		// Y goes from 0 to 1 own height, dropping the view by its full height.
		TranslateAnimation ta = new TranslateAnimation(1, 0f, 1, 0f, 1, 0f, 1, 1f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setStartOffset(startOffset);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}
	
	public static void translateAnimationBottomToTop(LinearLayout groupView){
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(true);
		}		
		// Rises back from one own height below its place, in 200 ms rather than 300.
		TranslateAnimation ta = new TranslateAnimation(1, 0f, 1, 0f, 1, 1f, 1, 0f);
		ta.setDuration(200);
		ta.setFillAfter(true);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}
	
	public static void translateAnimationOutTop(RelativeLayout groupView,long startOffset){

		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(false);
		}
		TranslateAnimation ta = new TranslateAnimation(1, 0f, 1, 0f, 1, 0f, 1, 1f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setStartOffset(startOffset);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}

	public static void translateAnimationInTop(RelativeLayout groupView){
		for (int i = 0; i < groupView.getChildCount(); i++) {
			groupView.getChildAt(i).setEnabled(true);
		}		
		// Enters from the right: X starts one own width over and ends at 0.
		TranslateAnimation ta = new TranslateAnimation(1, 1f, 1, 0f, 1, 0f, 1, 0f);
		ta.setDuration(300);
		ta.setFillAfter(true);
		ta.setAnimationListener(new MyAnimationListener());
		groupView.startAnimation(ta);
	}
	
	
	public static void setMyAnimationListener(IOnAnimationFInish listener){
		mlistener = listener;
	}
	/**
	 * 动画的声明周期回调
	 */
	static class MyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			// The flag is cleared before the callback, so the listener sees false; the slot is
			// emptied afterwards so a later animation does not call it again.
			isRunningAnimation=false;
			if(mlistener!=null){
				mlistener.onAnimatinFinish();
				mlistener=null;
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {
			isRunningAnimation=true;	
			
		}
	}
	/**
	 * 动画移动停止后的回调
	 */
	public interface IOnAnimationFInish{
		void onAnimatinFinish();
	}

	/**
	 * listview加载item的动画效果
	 * @return 
	* LayoutAnimationController
	 */
	public static LayoutAnimationController getAnimationController() {
		int duration=300; 
        AnimationSet set = new AnimationSet(true); 

        Animation animation = new AlphaAnimation(0.0f, 1.0f); 
        animation.setDuration(duration); 
        set.addAnimation(animation); 
        
        // Each list item drops from one own height above its place while fading in over 300 ms.
        animation = new TranslateAnimation( 
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f 
        ); 
        animation.setDuration(duration); 
        set.addAnimation(animation); 
       
        LayoutAnimationController controller = new LayoutAnimationController(set); 
        // The delay is a fraction of the item animation's duration: 0.5 × 300 ms starts each item
        // 150 ms after the one before, first to last.
        controller.setDelay(0.5f);        
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL); 

        return controller; 
    }
	
}
