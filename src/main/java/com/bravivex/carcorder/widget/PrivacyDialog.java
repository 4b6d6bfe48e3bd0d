/*
 * Shows a centered privacy prompt with cancel and confirm buttons, whose text contains two
 * tappable phrases. initView builds a SpannableString from a string resource, colors two character
 * ranges, and attaches click handlers that open PrivacyActivity, one with extra data and one
 * without. The ranges are fixed offsets chosen by locale, so they match the phrases only while the
 * resource text keeps its wording. An offset beyond the text length makes setSpan throw.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.PrivacyActivity;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 隐私政策窗口
 */
public class PrivacyDialog extends Dialog {
    private Context context;

    private Button cancelButton;

    private Button confirmButton;

    private TextView contentText;

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.ppva_dialog);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyDialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.confirm);
        contentText = (TextView) findViewById(R.id.content);

        String contentString = context.getResources().getString(R.string.privacy_policy);
        SpannableString spannableString = new SpannableString(contentString);
        ForegroundColorSpan colorSpanBlue = new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlue));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorBlue));

        ClickableSpan termsOfServiceSpan = new ClickableSpan() {
            // Opens PrivacyActivity with a url extra and a name extra taken from the
            // terms-of-service string.
            @Override
            public void onClick(View view) {
                // 点击事件
                context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("url", "https://service.example//index.php?s=member&c=api&m=protocol").putExtra("name", context.getResources().getString(R.string.terms_of_service)));
            }

            // The empty override stops ClickableSpan from applying its default underline and link
            // color, leaving the blue ForegroundColorSpan as the only styling.
            @Override
            public void updateDrawState(TextPaint ds) {}
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            // Opens PrivacyActivity with no extras.
            @Override
            public void onClick(View view) {
                // 点击事件
                context.startActivity(new Intent(context, PrivacyActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {}
        };
        // The Chinese locale and all other locales use separate offset pairs. Start is inclusive
        // and end exclusive, so 36 to 42 covers six characters and 169 to 188 covers nineteen.
        if (MediaUtils.isChineseLocale(context)) {
            // Color and click spans share identical ranges, so the colored phrase and the tappable
            // area coincide.
            spannableString.setSpan(colorSpanBlue, 36, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorSpan, 43, 49, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(termsOfServiceSpan, 36, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyPolicySpan, 43, 49, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(colorSpanBlue, 169, 188, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorSpan, 192, 208, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(termsOfServiceSpan, 169, 188, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyPolicySpan, 192, 208, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        contentText.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableString);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 80 percent of the portrait width, truncated to int; for example, a width of 1080 gives
        // 864.
        layoutParams.width = (int) (CCGlobal.WIDTH_PORTRAIT * 0.8);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
    }

    /**
     * Replacing the text with a plain String discards the spans, so the two phrases stop being
     * colored and tappable.
     */
    public void setContentText(String text) {
        contentText.setText(text);
    }

    /**
     * Replaces the default handler that cancels the dialog; the new listener must close the dialog
     * itself if needed.
     */
    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

}
