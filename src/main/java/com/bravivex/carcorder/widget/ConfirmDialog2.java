/*
 * Shows a centered dialog with one confirm button and a caller-set message. Its views are looked
 * up in onCreate, which runs when the dialog is first shown or created, so both setters only work
 * after that point.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 单按钮确认窗口
 */
public class ConfirmDialog2 extends Dialog
{
	private Context context;

	private Button confirmButton;

	private TextView contentText;

	public ConfirmDialog2(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	private void initView()
	{
		setContentView(R.layout.mid_confirm_dialog);
		confirmButton = (Button) findViewById(R.id.confirm);
		contentText = (TextView) findViewById(R.id.content);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Width comes from the shared portrait width; height stays as the theme defines it.
		layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
		window.setGravity(Gravity.CENTER);
		// Pushes the edited attributes to the window so the width and gravity take effect.
		onWindowAttributesChanged(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 设置提示文本
	 * 
	 * @param text
	 */
	public void setContentText(String text)
	{
		contentText.setText(text);
	}

	/**
	 * The confirm button has no default handler, so this listener decides whether the dialog
	 * closes.
	 */
	public void setConfirmOnClickListener(View.OnClickListener listener)
	{
		confirmButton.setOnClickListener(listener);
	}

}
