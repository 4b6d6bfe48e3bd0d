/*
 * A progress dialog sized to the full display width and a third of its height, showing the given
 * message in the layout's text view. The layout is set in the constructor rather than onCreate, so
 * the text is in place at once. The dialog dismisses itself whenever its window loses focus.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravivex.carcorder.R;

public class ProgressDialog2  extends Dialog {

    public ProgressDialog2(Context context, String strMessage) {
        this(context,R.style.CustomProgressDialog,strMessage);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

    public ProgressDialog2(Context context, int theme, String strMessage) {
        super(context, theme);
        setContentView(R.layout.customprogressdialog);

        Window window = this.getWindow();
        WindowManager.LayoutParams winAttrParams =
                window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        //默认屏幕高度
        int intScreenHeight = display.getHeight();
        //默认屏幕宽度
        int intScreenWidth = display.getWidth();

        getWindow().getAttributes().width = intScreenWidth;
        // A third of the display height. For example, a 1920 px tall display gives 640 px.
        getWindow().getAttributes().height = intScreenHeight/3;

        TextView textView = (TextView)findViewById(R.id.id_tv_loadingmsg);
        if(textView != null){
            textView.setText(strMessage);
        }
    }

}
