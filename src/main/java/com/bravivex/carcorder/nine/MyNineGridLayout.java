/*
 * Fills nine-grid cells with Glide, using a default image as placeholder and on error. loadImage
 * loads a URL straight into a cell. loadImageSized first fetches the bitmap, picks a display size
 * from its aspect ratio, sizes the cell through the parent's setImageSize, and then loads the
 * image into it. Clicking an image opens ImagePreviewActivity with the whole URL list and the
 * clicked index.
 */
package com.bravivex.carcorder.nine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.activity.ImagePreviewActivity;

import java.io.Serializable;
import java.util.List;

public class MyNineGridLayout extends NineGridLayout {

    protected static final int MAX_COLUMN_COUNT = 3;

    public MyNineGridLayout(Context context) {
        super(context);
    }

    public MyNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadImage(RatioImageView imageView, String url) {
        Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                .placeholder(R.mipmap.defalut_img).error(R.mipmap.defalut_img)).load(url).into(imageView);
    }

    @Override
    protected boolean loadImageSized(final RatioImageView imageView, final String url,final int size) {
        // Integer.MIN_VALUE for both sides is Glide's original-size marker, so w and h below are
        // the source bitmap's own dimensions.
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object imgBitmap, Transition glideAnimation) {
                Bitmap bitmap = (Bitmap) imgBitmap;
                int mWidth=0;
                int mHeight=0;
                int w=bitmap.getWidth();
                int h=bitmap.getHeight();

                // Example with size 300: a 100x400 image is taller than three widths and gets
                // 150x250; a 400x200 image is wider than tall and gets 200x133; a 200x300 or
                // square image falls to the last branch and gets 150x225 or 150x150.
                if(h>w*3){
                    //当图片的高大于宽的三倍 显示大小为九宫格的1/2
                    mWidth=size/2;
                    mHeight=mWidth*5/3;
                }else if(h<w){
                    //当图片的宽大于高 显示大小为九宫格的2/3，高为宽的2/3
                    mWidth=size*2/3;
                    mHeight=mWidth*2/3;
                }else{
                    //剩余情况显示大小为九宫格的1/2 按照原图宽高比显示
                    mWidth=size/2;
                    mHeight=(h*mWidth)/(w);
                }
                MyNineGridLayout.this.setImageSize(imageView,mWidth,mHeight);
                Glide.with(MyNineGridLayout.this.mContext)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.defalut_img)
                                .error(R.mipmap.defalut_img)).asBitmap().load(url).into(imageView);
            }
        });
        // Sizing happens later in the async callback, so the method returns before the bitmap
        // arrives.
        return false;
    }

    @Override
    protected void onClickImage(int i, String url, List<String> urlList) {
        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
        // The cast means the list passed in must be a Serializable implementation at runtime, or a
        // ClassCastException is thrown here.
        intent.putExtra("imageList", (Serializable) urlList);
        intent.putExtra("start_item_image_position", i);
        mContext.startActivity(intent);
    }
}
