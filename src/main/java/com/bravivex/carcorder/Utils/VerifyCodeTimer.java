/*
 * Counts down on a TextView. Each tick disables it and shows the whole seconds left, and when time
 * runs out it is clickable again with its prompt and colour restored.
 */
package com.bravivex.carcorder.Utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;

    public VerifyCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        textView.setTextColor(Color.parseColor("#2361E0"));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division drops the fraction, e.g. 59,999 ms shows 59.
        textView.setText(millisUntilFinished/1000 + "重新发送");
        textView.setTextColor(Color.parseColor("#666666"));
    }

}
