/*
 * Keeps the emoji panel and the soft keyboard from being up together. Every visibility change goes
 * through setPanelShown, which sets the panel and emotionLayout to VISIBLE or GONE together and
 * keeps a checkable button in step. showPanel and showKeyboard pair that with hiding or showing
 * the keyboard for editText. build must come after all four setters, since it dereferences each
 * one. panel is static, so building a second manager replaces the panel that every earlier
 * manager's listeners test.
 */
package com.bravivex.carcorder.emotion.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Switches the comment bar's input between the soft keyboard and the emoji panel. The emotion
 * button flips between the two, and a tap on the text field brings the keyboard back. Built with
 * with(activity), the four setters, then build().
 */
public class EmotionLayoutManager {

    /**
     * The emoji panel of the screen built last. Callers test isShown() on it to know whether the
     * panel, rather than the keyboard, is up.
     */
    public static View panel;

    /**
     * Taken from the activity in the constructor; the activity itself is not kept.
     */
    private InputMethodManager inputManager;
    private View emotionLayout;
    private EditText editText;
    private Button emotionButton;

    private EmotionLayoutManager(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionLayoutManager with(Activity activity) {
        return new EmotionLayoutManager(activity);
    }

    /**
     * The emoji grid (pager and page dots), shown and hidden together with the panel.
     */
    public EmotionLayoutManager setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmotionLayoutManager setEmotionPanel(View emotionPanel) {
        // Stored in the static field, not in this instance.
        panel = emotionPanel;
        return this;
    }

    public EmotionLayoutManager setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * When the button is a CheckBox, its checked state follows the panel: checked while the panel
     * is up.
     */
    public EmotionLayoutManager setEmotionButton(Button emotionButton) {
        this.emotionButton = emotionButton;
        return this;
    }

    /**
     * Starts with the panel closed and wires the button and the text field.
     */
    public EmotionLayoutManager build() {
        // Starting closed also unchecks a CheckBox button, so button and panel start in step.
        setPanelShown(false);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown also needs every ancestor to be visible, so while a parent is hidden the
                // tap opens the panel rather than the keyboard.
                if (panel.isShown()) {
                    showKeyboard();
                } else {
                    showPanel();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting on ACTION_UP switches once per gesture rather than on every move event.
                if (event.getAction() == MotionEvent.ACTION_UP && panel.isShown()) {
                    showKeyboard();
                }
                // Not consumed, so the field still moves its cursor and takes focus.
                return false;
            }
        });
        return this;
    }

    /**
     * Closes both the panel and the keyboard.
     */
    public void hide() {
        // Hiding by the window token works even when editText does not hold focus.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setPanelShown(false);
    }

    /**
     * The panel is made visible before the keyboard goes, so a listener on the keyboard's closing
     * already sees the panel shown. The field keeps its focus, so emojis go in at its cursor.
     */
    private void showPanel() {
        setPanelShown(true);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        setPanelShown(false);
        // Focus comes first, because showSoftInput only works for the view that has input focus.
        editText.requestFocus();
        // SHOW_IMPLICIT is a request that the system may decline, for example while a hardware
        // keyboard is attached.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setPanelShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        panel.setVisibility(visibility);
        emotionLayout.setVisibility(visibility);
        // A plain Button has no checked state, so only CompoundButton subclasses are updated.
        if (emotionButton instanceof CompoundButton) {
            ((CompoundButton) emotionButton).setChecked(shown);
        }
    }
}
