/*
 * Shows the device's media in an ExpandableListView grouped by FileGroup. Each group row shows the
 * group's name, and its single child row holds a MyGridView of that group's FileRecords, driven by
 * an inner GridMediaAdapter. Thumbnails and remote files are fetched over HTTP from
 * DeviceUrls.HOST at port 8082. selectMode controls whether checkboxes are visible, and the
 * visibility of the shared bottomBar decides whether a tap opens an item or toggles its selection.
 * A video opens from its local download when DownloadDao has a record whose file still exists, and
 * streams from the device otherwise.
 */
package com.bravivex.carcorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.ShowMediaPhotoActivity;
import com.bravivex.carcorder.activity.VideoPlayerActivity;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileGroup;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.MyGridView;
import com.bravivex.carcorder.Utils.DeviceUrls;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Starts empty, so the list shows no groups until setGroups is called.
     */
    private List<FileGroup> groups = new ArrayList<>();
    private int spanCount = 1;
    /**
     * 0 hides every checkbox in the grids, and any other value shows them.
     */
    private int selectMode = 0;
    private DownloadDao mediaDao;

    /**
     * The bar's visibility works as the selection-mode switch for taps: while it is GONE a tap
     * opens the item, and otherwise the tap toggles the item's checkbox.
     */
    private LinearLayout bottomBar;

    public MediaAdapter(Context context, DownloadDao mediaDao, LinearLayout bottomBar) {
        this.context = context;
        this.mediaDao = mediaDao;
        this.bottomBar = bottomBar;
    }

    /**
     * Child data is the group's whole file list, which getChildView reads straight from groups, so
     * no child object is exposed.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The single child of a group is the grid of its files. The title is hidden because the child
     * reuses the same item_grid_media layout as the group row.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_media, parent, false);
            holder = new GridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.titleView.setVisibility(View.GONE);
        // A new grid adapter is built on each bind, so the grid always shows the group's current
        // files. Selection survives because it is stored in each FileRecord.
        GridMediaAdapter gridAdapter = new GridMediaAdapter();
        gridAdapter.setItems(groups.get(groupPosition).getFiles());
        holder.gridView.setAdapter(gridAdapter);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, the grid, whatever the number of files.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Both group and child ids are positions, so with hasStableIds true an id follows a slot in
     * the list rather than a particular FileGroup.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_media, parent, false);
            holder = new GridHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        holder.titleView.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<FileGroup> getGroups() {
        return groups;
    }

    /**
     * Keeps the caller's list by reference and redraws, and getGroups returns that same list.
     */
    public void setGroups(List<FileGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Redraws so that every visible grid rebinds and its checkboxes pick up the new mode.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Used only as a holder for views kept in the list row's tag; it does not take part in any
     * RecyclerView.
     */
    class GridHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        MyGridView gridView;
        public GridHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt);
            gridView = (MyGridView) view.findViewById(R.id.gridview);
        }
    }

    /**
     * Binds one group's FileRecords into grid cells that show a thumbnail, a checkbox and a click
     * action.
     */
    class GridMediaAdapter extends BaseAdapter {

        private List<FileRecord> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MediaItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.media_item_new, parent, false);
                holder = new MediaItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MediaItemHolder) convertView.getTag();
            }
            // detach the recycled view's listener so it does not update the previous item
            holder.checkBox.setOnCheckedChangeListener(null);
            // The checked state comes from the record, so a recycled cell shows the selection of
            // the item it now represents.
            holder.checkBox.setChecked(items.get(position).isSelected());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing the selection back to the FileRecord keeps it in the list that
                    // MediaAdapter.getGroups returns.
                    items.get(position).setSelected(isChecked);
                }
            });
            if (selectMode == 0) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // thumbnail(0.1f) first shows a copy at a tenth of full size, and img_default is shown
            // until an image arrives.
            Glide.with(context).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.img_default).dontAnimate()).load(getUrl(position)).thumbnail(0.1f).into(holder.thumbnail);

            final MediaItemHolder itemHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bottomBar.getVisibility() == View.GONE) {
                        FileRecord record = items.get(position);
                        // Records typed "photo_A" open in ShowMediaPhotoActivity with their remote
                        // URL under the extra key "videaPath". All other types take the video path
                        // below.
                        if (record.getType().equals("photo_A")) {
                            String url = "http://" + DeviceUrls.HOST + ":8082" + record.getPath();
                            context.startActivity(new Intent(context, ShowMediaPhotoActivity.class).putExtra("videaPath", url));
                        } else {
                            // Downloads are looked up by the remote path, and the record's local
                            // path is used to play the file.
                            List<FileRecord> files = mediaDao.listByUrl(record.getPath());
                            // With no download record, the user is told the file is not downloaded
                            // and the video streams from the device.
                            if (files.size() == 0) {
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));
                            } else if (!MediaUtils.fileExists(files.get(0).getLocalPath())){
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                mediaDao.deleteByUrl(files.get(0).getPath());
                                context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));
                            } else {
                                // A record exists and its file is present, so the local copy
                                // plays.
                                context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("vpath", files.get(0).getLocalPath()));
                            }
                        }
                    } else {
                        // In selection mode the tap flips the checkbox, and the listener set above
                        // then updates the FileRecord.
                        itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                    }
                }
            });
            return convertView;
        }

        public List<FileRecord> getItems() {
            return items;
        }

        public void setItems(List<FileRecord> items) {
            this.items = items;
        }

        private String getUrl(int position){
            if (items.get(position).getType().equals("photo_A")) {
                return "http://" + DeviceUrls.HOST + ":8082" + items.get(position).getPath();
            } else {
                return "http://" + DeviceUrls.HOST + ":8082" + MediaUtils.removeExtension(items.get(position).getPath()) + "_ths.jpg";
            }
        }
    }

    class MediaItemHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView sizeView;
        private CheckBox checkBox;
        private ImageView thumbnail;
        public MediaItemHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.media_time);
            sizeView = (TextView) view.findViewById(R.id.media_size);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            thumbnail = (ImageView) view.findViewById(R.id.media_imager);
        }
    }
}
