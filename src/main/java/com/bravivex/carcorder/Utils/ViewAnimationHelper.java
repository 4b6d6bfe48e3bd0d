/*
 * Plays a 2-second jitter of alpha, Y-axis rotation, vertical scale and vertical translation on a
 * view, first all at once and then chained in an AnimatorSet.
 */
package com.bravivex.carcorder.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimationHelper {
    public static void ViewAnimation(View view) {
        //透明度渐变
        ObjectAnimator  anim1 = ObjectAnimator.ofFloat(view,"alpha",1.0f,0.2f,0.8f,0.1f,0.5f,1.0f,0.4f);
        anim1.setDuration(2000);
        // Each of the four is started directly, so they run in parallel; the set below is handed
        // these same instances.
        anim1.start();

        //旋转
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view,"rotationY",0,90f,-90f,180f,20f,360f,120f);
        anim2.setDuration(2000);
        anim2.start();

        //缩放
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view,"scaleY",1.0f,0.2f,5.0f,0.1f,0.5f,3.0f,0.4f,6.0f);
        anim3.setDuration(2000);
        anim3.start();

        //平移
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view,"translationY",0f,150f,-50f,200f,-150f,-50f,60f,-30f,90f,-120f,80f);
        anim4.setDuration(2000);
        anim4.start();

        AnimatorSet seSet = new AnimatorSet();
        ObjectAnimator.ofFloat(view,"alpha",1.0f,0.2f,0.8f,0.1f,0.5f,1.0f,0.4f);
        ObjectAnimator.ofFloat(view,"rotationY",0,90f,-90f,180f,20f,360f,120f);
        ObjectAnimator.ofFloat(view,"scaleY",1.0f,0.2f,5.0f,0.1f,0.5f,3.0f,0.4f,6.0f);
        ObjectAnimator.ofFloat(view,"translationY",0f,150f,-50f,200f,-150f,-50f,60f,-30f,90f,-120f,80f);
        seSet.playSequentially(anim1, anim2, anim3, anim4);
        seSet.setTarget(view);
        // The set's duration is applied to every child, so the four 2000 ms steps in sequence last
        // 8 seconds.
        seSet.setDuration(2000);
        seSet.start();

    }
}
