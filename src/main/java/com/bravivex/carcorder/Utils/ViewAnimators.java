/*
 * Static one-shot property animations on a View: fades, a full rotation and scale changes, some
 * combined in AnimatorSets that run their parts together. Each method starts its animators at once
 * and returns nothing, so callers cannot cancel them or listen to them. Each ObjectAnimator first
 * jumps the property to its first value, then steps through the rest, spread evenly over the
 * duration.
 */
package com.bravivex.carcorder.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimators {

    //透明度渐变
    public static void Alpha(View view){
        // Ends at alpha 0 and leaves the view there; a fully transparent view keeps its layout
        // space and still receives touches.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.8f, 0.6f,0.4f,0.2f,0.1f,0f);
        alpha.setDuration(2000);
        alpha.start();
    }

    //透明度渐变
    public static void Alpha2(View view){
        // Alpha jumps to 0 at the start, whatever the view's current value, then rises to 1 over 2
        // seconds.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.4f,0.6f,0.8f,1f);
        alpha.setDuration(2000);
        alpha.start();
    }

    //旋转动画
    public static void Rotation(View view){
        // Thirteen values give twelve 30-degree steps, each about 167 ms of the 2000 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0F, 30f,
                60f,90f,120f,150f,180f,210f,240f,270f,300f,330f,360f);
        rotation.setDuration(2000);
        rotation.start();
    }

    //动画的缩放,渐变效果
    public static void ViewEedAnimator(View view){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator mvAlpha =  ObjectAnimator.ofFloat(view, "alpha", 0.2F,0.4F,0.6F,0.8F,1F);
        ObjectAnimator mvScaleY =  ObjectAnimator.ofFloat(view, "scaleY", 2F,1.8F,1.6F,1.4F,1.2F,1F);
        ObjectAnimator mvScaleX =  ObjectAnimator.ofFloat(view, "scaleX", 2F,1.8F,1.6F,1.4F,1.2F,1F);
        set.playTogether(mvAlpha, mvScaleY, mvScaleX);//同时执行动画
        set.setTarget(view);
        // The set's duration overrides each child's, so all three run for 500 ms side by side.
        set.setDuration(500);
        set.start();
    }

    //动画的渐变,缩放，旋转效果
    public static void ViewStratAnimator(View view){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator mvAlpha =  ObjectAnimator.ofFloat(view, "alpha", 0.2F,0.4F,0.6F,0.8F,1F);
        // Scale grows from 0 to 2 during a full turn, so the view ends at twice its size, the size
        // narrowView starts from.
        ObjectAnimator mvScaleY =  ObjectAnimator.ofFloat(view, "scaleY", 0F,0.4F,0.8F,1.2F,1.8F,2F);
        ObjectAnimator mvScaleX =  ObjectAnimator.ofFloat(view, "scaleX", 0F,0.4F,0.8F,1.2F,1.8F,2F);
        ObjectAnimator mvRotate =  ObjectAnimator.ofFloat(view, "rotation", 0F, 30f,
                60f,90f,120f,150f,180f,210f,240f,270f,300f,330f,360f);
        set.playTogether(mvRotate,mvAlpha, mvScaleY, mvScaleX);//同时执行动画
        set.setTarget(view);   //设置执行动画的作用
        set.setDuration(500);
        set.start();
    }


    //放大动画
    public static void bigView(View view){
        AnimatorSet set1 = new AnimatorSet();
        ObjectAnimator mvScaleY =  ObjectAnimator.ofFloat(view, "scaleY", 1F,1.2F,1.4F,1.6F ,1.8F, 2F);//在Y轴上大小发生变化
        ObjectAnimator mvScaleX =  ObjectAnimator.ofFloat(view, "scaleX", 1F,1.2F,1.4F,1.6F ,1.8F, 2F);//在X轴上大小发生变化
        set1.playTogether( mvScaleY, mvScaleX);//同时执行动画
        set1.setTarget(view);
        set1.setDuration(500);
        set1.start();
    }

    //View逐渐消失动画
    public static void loseAnimator(View view){
        AnimatorSet se = new AnimatorSet();
        // Alpha and both scales reach 0, leaving the view invisible and shrunk to a point.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "alpha",1f,0.8f,0.6f,0.4f,0.2f,0f); //透明度的变化 从afa为1消失到0
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleX" ,1f,0.8f,0.6f,0.4f, 0.2f, 0.0f);//在X轴上大小发生变化
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "scaleY" ,1f,0.8f,0.6f,0.4f,0.2f,0.0f); //在Y轴上大小发生变化
        se.playTogether(oa1, oa2 ,oa3); //同时执行动画
        se.setTarget(view);
        se.setDuration(500L);
        se.start();
    }

    //缩小动画
    public static void narrowView(View view){
        AnimatorSet se = new AnimatorSet();
        // Scale jumps to 2 at the start and settles at the normal size of 1.
        ObjectAnimator mvScaleY =  ObjectAnimator.ofFloat(view, "scaleY" ,2f,1.8f,1.6f,1.4f, 1.2f, 1.0f);//在Y轴上大小发生变化
        ObjectAnimator mvScaleX = ObjectAnimator.ofFloat(view, "scaleX" ,2f,1.8f,1.6f,1.4f, 1.2f, 1.0f);//在X轴上大小发生变化
        se.playTogether( mvScaleY, mvScaleX);//同时执行动画
        se.setTarget(view);   //设置执行动画的作用
        se.setDuration(500);
        se.start();
    }
}
