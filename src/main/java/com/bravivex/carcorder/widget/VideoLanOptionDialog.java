/*
 * A floating control panel with four image buttons: setting, record, capture and slowgraphy.
 * onCreate binds them and offsets the window. Callers attach actions through the listener setters
 * and reflect the recording state by swapping the record button's background. All setters touch
 * views bound in onCreate, so the dialog must be shown or created first.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bravivex.carcorder.R;

/**
 * Desc:video_lan_opt
 *
 */
public class VideoLanOptionDialog extends Dialog {
    private static final String TAG = "VideoLanOptDialog";
    private static final int RETRY_DELAY = 150;
    private Context context;

    private ImageButton settingButton;
    private ImageButton recordButton;
    private ImageButton captureButton;
    private ImageButton slowgraphyButton;

    public VideoLanOptionDialog(Context context) {
        super(context);
        this.context = context;
    }

    public VideoLanOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.video_lanopt);

        settingButton = (ImageButton) findViewById(R.id.video_lan_opt_setting_btn);
        recordButton = (ImageButton) findViewById(R.id.video_lan_opt_record);
        captureButton = (ImageButton) findViewById(R.id.video_lan_opt_capture);
        slowgraphyButton = (ImageButton) findViewById(R.id.video_lan_opt_slowgraphy);

        // The window's x offset is half the display width and y is 0; on a 1080 px wide display, x
        // becomes 540. No gravity is set here, so how the offset moves the window depends on the
        // window's gravity from its theme.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = window.getWindowManager().getDefaultDisplay().getWidth() / 2;
        attributes.y = 0;
        this.onWindowAttributesChanged(attributes);
    }

    public void setSettingOnClickListener(View.OnClickListener listener) {
        settingButton.setOnClickListener(listener);
    }

    public void setRecordOnClickListener(View.OnClickListener listener) {
        recordButton.setOnClickListener(listener);
    }

    public void setCaptureOnClickListener(View.OnClickListener listener) {
        captureButton.setOnClickListener(listener);
    }

    /**
     * Attaches the listener to the slowgraphy button.
     */
    public void setPortraitOnClickListener(View.OnClickListener listener) {
        slowgraphyButton.setOnClickListener(listener);
    }

    public void setCaptureState(int state) {
        if (state == 1) {
            captureButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.photo_lan_record));
        } else {
            captureButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.photo_lan_record));
        }
    }

    /**
     * true shows the pressed record image (video_lan_record_p) and false the normal one. A null
     * Boolean throws NullPointerException on unboxing.
     */
    public void setRecordSelected(Boolean flag) {
        if (flag) {
            recordButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_record_p));
        } else {
            recordButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_record));
        }
    }

    /**
     * Uses the same images as setRecordSelected, keyed on an int: 1 shows the pressed image and
     * any other value the normal one.
     */
    public void setRecordState(int recordState) {
        if (recordState == 1) {
            recordButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_record_p));
        } else {
            recordButton.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.video_lan_record));
        }
    }
}
