/*
 * The field listens to its own focus and text changes to show or hide the clear icon in the right
 * compound-drawable slot. A tap that ends inside that slot empties the text.
 */
package com.bravivex.carcorder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bravivex.carcorder.R;

/**
 * Text field with a clear icon on the right. The icon shows while the field has focus and text;
 * tapping it empties the field.
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setCompoundDrawables uses the bounds the drawable already has, so they are set once here
        // to the icon's own size.
        clearIcon = getResources().getDrawable(R.mipmap.edit_clear);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // The icon starts hidden until the field has both focus and text.
        setClearIconVisible(false);
        // A later setOnFocusChangeListener call by other code replaces this one, and the icon then
        // stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, and it is non-null only while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon sits between the text area and the plain right padding.
            boolean clearIconTouched = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (clearIconTouched) {
                // Emptying the text triggers onTextChanged, which hides the icon.
                setText("");
            }
        }
        // The event is always passed on, so normal cursor and keyboard handling still happen.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // getText() is read here because focus changes carry no text.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks both focus and text, so typing while unfocused keeps the icon hidden.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are read back and kept, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                visible ? clearIcon : null, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
