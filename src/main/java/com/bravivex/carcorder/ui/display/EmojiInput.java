/*
 * Inserts emoji text into one EditText when an EmojiAdapter grid is clicked, through a lazily
 * created shared instance. setEditText has to be called before any click reaches the listener, and
 * release clears the target again. A click on the adapter's last position sends a delete key-down
 * event to the EditText. A click on any other position inserts that entry's unicode text at the
 * cursor and moves the cursor to just after it.
 */
package com.bravivex.carcorder.ui.display;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bravivex.carcorder.bean.EmojiEntity;
import com.bravivex.carcorder.emoji.adapter.EmojiAdapter;

/**
 * EmojiInput 类用于处理表情输入功能。
 */
public class EmojiInput {
    private EditText editText;
    /**
     * Every caller shares this one instance, so only one EditText can be the target at a time.
     */
    private static EmojiInput instance;

    /**
     * 获取 EmojiInput 单例实例。
     *
     * @return EmojiInput 单例实例
     */
    public static EmojiInput getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (EmojiInput.class) {
                if (instance == null) {
                    instance = new EmojiInput();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 GridView 项点击监听器，用于处理表情图标的点击事件。
     *
     * @return GridView 项点击监听器
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Clicks coming from any other adapter type are ignored.
                if (adapter instanceof EmojiAdapter) {
                    EmojiAdapter emojiAdapter = (EmojiAdapter) adapter;

                    // This matches EmojiAdapter.getView, which draws the delete icon at the last
                    // position, one past the final emoji.
                    if (position == emojiAdapter.getCount() - 1) {
                        // 处理删除表情图标
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // 插入表情图标到文本输入框
                        EmojiEntity emojiEntity = (EmojiEntity) emojiAdapter.getItem(position);
                        // Example: for text ab with the cursor at 1 and a two-char emoji, the
                        // result is a, then the emoji, then b, and the cursor moves to 1 + 2 = 3.
                        int index = editText.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
                        stringBuilder.insert(index, emojiEntity.getUnicode());
                        editText.setText(stringBuilder.toString());
                        editText.setSelection(index + emojiEntity.getUnicode().length());
                    }
                }
            }
        };
    }

    /**
     * 设置要应用表情的目标 EditText。
     *
     * @param editText 目标 EditText
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 释放 EmojiInput 实例的资源，清除对 EditText 的引用。
     */
    public void release() {
        // Drops the reference so the EditText is no longer held by the shared instance; call
        // setEditText again before any further click.
        editText = null;
    }
}
