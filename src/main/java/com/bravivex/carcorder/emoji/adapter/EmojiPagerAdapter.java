/*
 * Feeds a ViewPager from a fixed list of prebuilt GridView pages. instantiateItem adds the page at
 * a position to the container and returns that same view as the page key, which is why
 * isViewFromObject can compare by identity. destroyItem removes the view again, but it stays in
 * the list for reuse.
 */
package com.bravivex.carcorder.emoji.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 表情分页适配器
 *
 */
public class EmojiPagerAdapter extends PagerAdapter {

    private List<GridView> pages; // 存储表情页面的列表

    public EmojiPagerAdapter(List<GridView> pages) {
        this.pages = pages; // 初始化适配器的数据
    }

    @Override
    public int getCount() {

        return pages.size(); // 返回表情页面的总数
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object; // 判断视图和关联对象是否一致
    }

    /**
     * The container must be a ViewPager, because both methods cast it to one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView(pages.get(position)); // 销毁指定位置的表情页面
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(pages.get(position)); // 实例化指定位置的表情页面并添加到容器中
        return pages.get(position); // 返回新创建的表情页面
    }
}
