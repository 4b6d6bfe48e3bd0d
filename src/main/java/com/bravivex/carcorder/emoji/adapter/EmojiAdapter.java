/*
 * Supplies the cells of one emoji grid page: one text cell for each emoji entry, followed by a
 * single delete-icon cell at the end. Every cell is a new square view whose edge is itemSize
 * pixels, with an eighth of itemSize as padding on each side, and convertView is not reused.
 * EmojiInput relies on this extra last position to tell a delete click from an emoji click.
 */
package com.bravivex.carcorder.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.EmojiEntity;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private List<EmojiEntity> emojis; // 存储表情列表
    /**
     * Edge length in pixels of every cell; the padding is derived from it with integer division by
     * 8.
     */
    private int itemSize; // 每个项的大小



    public EmojiAdapter(Context context, List<EmojiEntity> emojis, int itemSize) {

        // 初始化适配器的数据
        this.context = context;
        this.emojis = emojis;
        this.itemSize = itemSize; // 根据宽度设置EmojiAdapter项的大小
    }

    /**
     * Example: 20 emojis give a count of 21, where positions 0 to 19 are emojis and position 20 is
     * the delete cell.
     */
    @Override
    public int getCount() {
        // 返回表情列表的大小加上一个用于删除表情的项
        return emojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // 返回指定索引处的表情对象
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // 返回项的ID（这里简单返回项的索引）
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This test runs before any list access, so building the delete cell never reads the emoji
        // list.
        if (position == getCount() - 1) {
            // 如果是最后一个项，创建一个删除表情图标的ImageView
            ImageView imageView = new ImageView(context);
            // Example: an itemSize of 80 gives 10 pixels of padding per side, which leaves a
            // 60-pixel square for the icon.
            imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
            // A GridView child needs AbsListView.LayoutParams; the cell gets a fixed square size
            // rather than wrap_content.
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            imageView.setImageResource(R.mipmap.compose_emotion_delete);
            return imageView;
        }

        // 创建一个表示表情的TextView并设置样式
        TextView textView = new TextView(context);
        // The size is in scaled pixels, so the glyph follows the user's font scale and is not tied
        // to itemSize.
        textView.setTextSize(25);
        textView.setBackgroundResource(R.color.white); // 设置背景颜色

        // 设置填充和布局参数
        textView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        textView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        // 从表情列表中获取当前项的Unicode字符并设置到TextView
        textView.setText(emojis.get(position).getUnicode());
        return textView;
    }
}
