/*
 * A bottom-anchored photo dialog that inflates a shared photo layout, hides its photo row and
 * relabels the take-photo row with the save-photo string. The caller supplies that row's text and
 * click action through the two setters. The views only exist after onCreate has run initViews, so
 * the setters work only once the dialog has been created.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

public class PhotoDialog2 extends Dialog {

    private TextView cancelView;
    private TextView takePhotoView;
    private TextView photoView;
    private Context context;
    public PhotoDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void initViews() {
        setContentView(R.layout.photo_dialog);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();

            }
        });
        takePhotoView = (TextView) findViewById(R.id.takephoto);
        takePhotoView.setText(context.getResources().getString(R.string.save_photo));
        photoView = (TextView) findViewById(R.id.photo);
        // The shared layout's photo option is not offered in this dialog.
        photoView.setVisibility(View.GONE);

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window takes the width CCGlobal.WIDTH_PORTRAIT gives and sits at the bottom,
        // centred; onWindowAttributesChanged pushes the edited attributes to the window.
        params.width = CCGlobal.WIDTH_PORTRAIT;
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * takePhotoView is assigned only in initViews, so calling before the dialog is created throws
     * a NullPointerException.
     */
    public void setTakePhotoText(String text){
        takePhotoView.setText(text);
    }

    public void setTakePhotoClickListener(View.OnClickListener listener){
        takePhotoView.setOnClickListener(listener);
    }
}
