/*
 * Password field with a right-hand icon that switches the text between masked and plain. It starts
 * masked with no icon. Once there is text, onTextChanged shows the icon that matches the current
 * mode, and an ACTION_UP inside the icon area swaps both the transformation method and the icon.
 * Emptying the field removes the icon again.
 */
package com.bravivex.carcorder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bravivex.carcorder.R;

@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText implements TextWatcher {
	private Drawable showPasswordIcon;
	private Drawable hidePasswordIcon;

	public PasswordEditText(Context context) {
		this(context, null);
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupPasswordField();
	}

	private void setupPasswordField() {
		// The keyboard gets the visible-password variation; the masking itself comes from the
		// transformation method set below.
		this.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		// Each icon falls back to its own mipmap only when the layout sets no right drawable;
		// otherwise both fields hold that same drawable.
		showPasswordIcon = getCompoundDrawables()[2];
		if (showPasswordIcon == null) {
			showPasswordIcon = getResources().getDrawable(R.mipmap.show_pwd);
		}
		showPasswordIcon.setBounds(0, 0, showPasswordIcon.getIntrinsicWidth(),
				showPasswordIcon.getIntrinsicHeight());

		hidePasswordIcon = getCompoundDrawables()[2];
		if (hidePasswordIcon == null) {
			hidePasswordIcon = getResources().getDrawable(R.mipmap.hide_pwd);
		}
		hidePasswordIcon.setBounds(0, 0, hidePasswordIcon.getIntrinsicWidth(),
				hidePasswordIcon.getIntrinsicHeight());
		// The right icon is removed so that an empty field starts without one.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		setTransformationMethod(PasswordTransformationMethod.getInstance());

		this.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Masked text shows the hide icon and plain text shows the show icon.
		if (s.length() <= 0) {
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		} else if (getTransformationMethod() == PasswordTransformationMethod
				.getInstance()) {
			setClearIconVisible(false);
		} else {
			setClearIconVisible(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Taps count only while an icon is shown, that is, while the field has text.
			if (getCompoundDrawables()[2] != null) {
				// The icon area lies between the start of the right padding and the inner padding.
				// With width 600, paddingRight 20 and totalPaddingRight 80, x strictly between 520
				// and 580 counts.
				boolean clearIconTouched = (event.getX() > getWidth()
						- getTotalPaddingRight() && (event.getX() < getWidth()
						- getPaddingRight()));
				if (clearIconTouched) {
					// The identity check works because getInstance returns a shared instance.
					if (getTransformationMethod() == PasswordTransformationMethod
							.getInstance()) {
						setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
						setClearIconVisible(true);
					} else {
						setTransformationMethod(PasswordTransformationMethod
								.getInstance());
						setClearIconVisible(false);
					}
				}
			}
		}
		// The event still goes to EditText, so focus and cursor placement behave as usual.
		return super.onTouchEvent(event);
	}

	// 设置右侧的显示/隐藏密码图标
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? showPasswordIcon : hidePasswordIcon;
		setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
