/*
 * Pages through a list of photo paths in a ViewPager, with each page a zoomable PhotoView that
 * Glide loads. A tap closes the screen through the activity's back handling. A long press opens
 * PhotoDialog2, whose confirm button downloads that page's photo through DownloadServise. If the
 * service is already running the download starts at once. Otherwise the adapter binds to the
 * service and stores the page index in its position field, and serviceConnection starts the
 * download for that index once it connects. setPrimaryItem records the page on screen so that
 * getCurrentView can return it.
 */
package com.bravivex.carcorder.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.widget.PhotoDialog2;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    List<String> paths;
    Context context;
    /**
     * This field starts as the page index given to the constructor and is overwritten by each
     * download confirmed while the service is not running. onServiceConnected reads it.
     */
    int position;
    private PhotoView currentView;

    private DownloadServise downloadService = null;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) iBinder;
            downloadService = binder.getService();
            // The connection callback arrives later on the main thread, so the position set just
            // after bindService is already in place here.
            DownloadServise.startDownload(paths.get(position), "photo_A");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public PhotoPagerAdapter(Context context, List<String> paths, int position) {
        this.context = context;
        this.paths = paths;
        this.position = position;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent. The PhotoView is then taken out of its inflated
        // RelativeLayout so that it can be added to the pager on its own.
        View view = LayoutInflater.from(context).inflate(R.layout.item_imageview, null);  //新加载的图片作为pager
         PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        photoView.enable();
        Glide.with(context).load(paths.get(position)).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the view before going back stops further taps on the page while it
                // closes.
                photoView.setEnabled(false);
                ((Activity) context).onBackPressed();
            }
        });
        // The listener captures this page's index, so the dialog downloads the photo that was
        // pressed rather than the current value of the position field.
        photoView.setOnLongClickListener(new PhotoLongClickListener(position));
        if (photoView.getParent() != null) {
            ((RelativeLayout)photoView.getParent()).removeAllViews();
        }
        container.addView(photoView);
        // The PhotoView itself is the page key, which matches the identity check in
        // isViewFromObject and the cast in setPrimaryItem.
        return photoView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentView = (PhotoView) object;
    }

    public PhotoView getCurrentView() {
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    class PhotoLongClickListener implements View.OnLongClickListener {

        final int position;

        PhotoLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            PhotoDialog2 dialog = new PhotoDialog2(context, R.style.confirm_dialog);
            dialog.show();
            dialog.setTakePhotoClickListener(new DownloadConfirmListener(this, dialog));
            // Returning true consumes the long press.
            return true;
        }

        class DownloadConfirmListener implements View.OnClickListener {

            final PhotoLongClickListener longClickListener;
            final PhotoDialog2 dialog;

            DownloadConfirmListener(PhotoLongClickListener longClickListener, PhotoDialog2 dialog) {
                this.longClickListener = longClickListener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // The static running flag decides between calling the service directly and binding
                // to it first.
                if (DownloadServise.running){
                    DownloadServise.startDownload(paths.get(longClickListener.position),"photo_A");
                }else {
                    Intent i = new Intent(context, DownloadServise.class);
                    context.bindService(i,serviceConnection , Context.BIND_AUTO_CREATE);
                    PhotoPagerAdapter.this.position = longClickListener.position;
                }
                Toast.makeText(context, context.getResources().getString(R.string.down_msg), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
}
