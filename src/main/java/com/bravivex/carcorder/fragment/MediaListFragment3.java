/*
 * Lists media downloads recorded in DownloadDao as day groups, each a RecyclerView row holding a
 * grid of thumbnails with checkboxes for selecting and deleting. initData shows a loading dialog
 * and reads every record; uiHandler's message 1 then keeps records whose file exists, whose status
 * is 2 and whose type is listed under mediaType, groups them by day and sorts them newest first.
 * The host drives edit mode through sendEvent codes 101 to 104 and hears back through
 * actionListener.postMessage. dateGroups, editMode and selectedCount are shared by the handler,
 * both adapters and the delete listener; initData uses editBar, so initView must run first.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DateUtils;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.ShowMediaPhotoActivity;
import com.bravivex.carcorder.activity.VideoPlayerActivity;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileGroup;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.BaseFragment;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.MyGridView;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class MediaListFragment3 extends BaseFragment {

	private View rootView;
	private RecyclerViewEmptySupport recyclerView;
	private DateGroupAdapter groupAdapter;
	private Context context;
	private String mediaType = "";
	/**
	 * Receives postMessage codes: 0 when the list has groups and 1 when it has none, 2 after a
	 * deletion, 3 when the selection is one short of every item and 4 when every item is selected.
	 */
	private LocalFileFragment actionListener;
	private DownloadDao mediaDao;
	private LoadingDialog loadingDialog;
	private TitledConfirmDialog confirmDialog;
	private LinearLayout emptyView;
	/**
	 * 0 hides the item checkboxes and 1 shows them; getView reads it on each bind.
	 */
	private int editMode = 0;

	private LinearLayout editBar;
	private TextView deleteText;

	// 全部媒体文件列表
	private List<FileRecord> allMedia = new ArrayList<>();

	private List<FileGroup> dateGroups = new ArrayList<>();
	private List<FileRecord> filteredMedia;

	/**
	 * Rises and falls with each checkbox change, is reset to 0 or to the total by the handler, and
	 * is compared with countAllItems to send codes 3 and 4.
	 */
	private int selectedCount = 0;

	private TextView downloadText;

	public MediaListFragment3() {
	}

	// 加载数据库媒体文件列表
	private void loadMediaList() {
		allMedia.clear();
		allMedia = mediaDao.listAll();
		// Handing the result to uiHandler lets case 1 filter, group and show it on the handler's
		// thread.
		Message msg = new Message();
		msg.what = 1;
		uiHandler.sendMessage(msg);

	}

	private void setupViews() {
		recyclerView = ((RecyclerViewEmptySupport) rootView.findViewById(R.id.recycle_view));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		groupAdapter=new DateGroupAdapter();
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(groupAdapter);

		// 添加空视图
		emptyView = (LinearLayout) rootView.findViewById(R.id.no_assets);
		recyclerView.setEmptyView(emptyView);

		deleteText = (TextView) rootView.findViewById(R.id.tVdel);
		downloadText = (TextView) rootView.findViewById(R.id.tVdown);

		editBar = (LinearLayout) rootView.findViewById(R.id.lin_edit);

		emptyView.setTag(mediaType);

		downloadText.setVisibility(View.GONE);

		deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is made on the first click and reused afterwards, with a fresh
				// confirm listener set on each click.
				if (confirmDialog == null) {
					confirmDialog = new TitledConfirmDialog(getContext(), R.style.confirm_dialog);
				}
				confirmDialog.show();
				confirmDialog.setContent(getResources().getString(R.string.delete_msg));
				confirmDialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each group is walked with an explicit iterator so it.remove can drop a
						// record mid-loop without a ConcurrentModificationException; a group whose
						// files all go stays in dateGroups, empty.
						for (FileGroup g : dateGroups) {
							Iterator<FileRecord> it = g.getFiles().iterator();
							while (it.hasNext()) {
								FileRecord record = it.next();
								if (record.isSelected()) {


									// One URL can map to several records, and each of their local
									// files is deleted.
									List<FileRecord> fileRecords = mediaDao.listByUrl(record.getPath());

									for (int j = 0; j < fileRecords.size(); j++) {
										// File.delete returns false rather than throwing when it
										// fails, so the loop goes on and the database rows are
										// still removed below.
										new File(fileRecords.get(j).getLocalPath()).delete();

									}


									// Rows are deleted only after listByUrl has supplied their
									// local paths; deleting them first would leave nothing to find
									// the files by.
									mediaDao.deleteByUrl(record.getPath());

									it.remove();

								}
							}

						}
						// Leaves edit mode with nothing selected, hides the bar and reports code 2
						// to the host.
						editMode = 0;
						groupAdapter.notifyDataSetChanged();
						selectedCount = 0;

						editBar.setVisibility(View.GONE);
						actionListener.postMessage(2);

						confirmDialog.dismiss();
					}
				});
			}
		});
	}

	// 计算列表总共的条目数量
	public int countAllItems() {
		// Sums the files in every group, so groups holding 3 and 2 records give 5; an empty list
		// gives 0.
		int count = 0;
		for (FileGroup g : dateGroups) {
			count += g.getFiles().size();
		}
		return count;
	}

	public void dismissLoading() {
		LoadingDialogHelper.dismiss(loadingDialog);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_new;
	}

	@Override
	protected void initData() {
		showLoading(BaseApplication.getAppContext().getResources().getString(R.string.loading));
		editMode = 0;
		editBar.setVisibility(View.GONE);
		// Created once and kept, so later calls to initData reuse the same DAO.
		if (mediaDao == null) {
			mediaDao = new DownloadDao(BaseApplication.getAppContext());
		}
		allMedia = new ArrayList<>();
		loadMediaList();
	}

	@Override
	protected void initView(View contentView) {
		rootView = contentView;
		setupViews();
	}

	public void showLoading(String msg) {
		// Closing any earlier dialog first keeps at most one loading dialog on screen.
		LoadingDialogHelper.dismiss(loadingDialog);
		this.loadingDialog = LoadingDialogHelper.show(getContext(), msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 完成数据库获取

				// The filtering, grouping and listener calls run 500 ms later on the same looper,
				// and the loading dialog closes as they start.
				new Handler().postDelayed(new Runnable(){
					@Override
					@RequiresApi(api = Build.VERSION_CODES.N)
					public void run() {
						dismissLoading();
						// Keeps only records whose file still exists, whose state is 2, and whose
						// type is listed under mediaType as on the camera's files page.
						filteredMedia = new ArrayList<>();
						for (FileRecord r : allMedia) {
							if (MediaUtils.fileExists(r.getLocalPath())) {
								if (r.getStatus() == 2) {
									if (MediaFragment.listedUnder(r.getType(), mediaType)) {
										filteredMedia.add(r);
									}
								}
							}
						}
						dateGroups = MediaUtils.groupByFileDate(filteredMedia);
						// Group names are parsed as yyyy-MM-dd and the later day sorts first; if
						// either name fails to parse, the pair compares as equal.
						Collections.sort(dateGroups, new Comparator<FileGroup>() {
							@Override
							public int compare(FileGroup o1, FileGroup o2) {
								SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
								try {
									Date d1 = formatter1.parse(o1.getName());
									Date d2 = formatter1.parse(o2.getName());

									if (d1.getTime() > d2.getTime()) {
										return -1;
									} else if (d1.getTime() < d2.getTime()) {
										return 1;
									} else {
										return 0;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								return 0;
							}
						});
						groupAdapter.notifyDataSetChanged();
						selectedCount = 0;
						if (dateGroups.size() == 0) {
							actionListener.postMessage(1);
						} else {
							actionListener.postMessage(0);
						}
					}
				}, 500);



				break;
			case 101:// 开始编辑
			{
				// Clearing every flag first means editing always starts with nothing checked and
				// the count at 0.
				for (FileGroup g : dateGroups) {
					for (FileRecord r : g.getFiles()) {
						r.setSelected(false);
					}
				}
				editBar.setVisibility(View.VISIBLE);
				editMode = 1;
				groupAdapter.notifyDataSetChanged();

				selectedCount = 0;
				break;
			}
			case 102:// 结束编辑
			{
				for (FileGroup g : dateGroups) {
					for (FileRecord r : g.getFiles()) {
						r.setSelected(false);
					}
				}
				editBar.setVisibility(View.GONE);
				editMode = 0;
				groupAdapter.notifyDataSetChanged();

				selectedCount = 0;
				break;
			}
			case 103:// 全选
			{
				for (FileGroup g : dateGroups) {
					for (FileRecord r : g.getFiles()) {
						r.setSelected(true);
					}
				}
				groupAdapter.notifyDataSetChanged();
				// Setting the count to the total lets a later uncheck bring it to the total minus
				// 1, which sends code 3.
				selectedCount = countAllItems();
				break;
			}
			case 104:// 取消全选
			{
				for (FileGroup g : dateGroups) {
					for (FileRecord r : g.getFiles()) {
						r.setSelected(false);
					}
				}
				groupAdapter.notifyDataSetChanged();

				selectedCount = 0;
				break;
			}
			}
		}
	};

	/**
	 * The code is handled later by uiHandler, not within this call.
	 */
	public void sendEvent(int what) {
		Message msg = uiHandler.obtainMessage();
		msg.what = what;
		uiHandler.sendMessage(msg);
	}


	/**
	 * Grid adapter for one day group; it reads dateGroups by groupIndex on every call, so the
	 * index must stay valid for the current dateGroups.
	 */
	class MediaGridAdapter extends BaseAdapter {

		int groupIndex = -1;

		public MediaGridAdapter(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		@Override
		public int getCount() {
			return dateGroups.get(groupIndex).getFiles().size();
		}

		@Override
		public Object getItem(int position) {
			return dateGroups.get(groupIndex).getFiles().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final MediaItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.media_item_new, parent, false);
				holder = new MediaItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MediaItemHolder) convertView.getTag();
			}

			// detach the recycled view's listener so it does not update the previous item
			holder.checkBox.setOnCheckedChangeListener(null);
			// Setting the state while no listener is attached keeps a bind from changing
			// selectedCount.
			holder.checkBox.setChecked(dateGroups.get(groupIndex).getFiles().get(position).isSelected());

			// The byte count. A stored 0 falls back to the
			// file's length on disk. File.length() returns 0 for a missing file.
			if (dateGroups.get(groupIndex).getFiles().get(position).getFileSize() == 0) {
				File file = new File(dateGroups.get(groupIndex).getFiles().get(position).getLocalPath());
				holder.sizeText.setText(MediaUtils.formatFileSize(file.length()));
			} else {
				holder.sizeText.setText(MediaUtils.formatFileSize(dateGroups.get(groupIndex).getFiles().get(position).getFileSize()));
			}

			// Updates the record at this position and the count. With 5 items, checking a fourth
			// makes the count 4, which equals 5 minus 1 and sends 3; checking the fifth sends 4.
			// Unchecking one from 5 also lands on 4 and sends 3.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dateGroups.get(groupIndex).getFiles().get(position).setSelected(isChecked);

					if (isChecked) {
						selectedCount++;
					} else {
						selectedCount--;
					}

					if (selectedCount == countAllItems()) {
						actionListener.postMessage(4);
					} else if (selectedCount == countAllItems() - 1) {
						actionListener.postMessage(3);
					}
				}
			});

			if (editMode == 0) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
			}

			// Glide shows the placeholder until the image loads, requests a thumbnail at a tenth
			// of the size first, and uses the context stored in onCreate.
			RequestOptions options = new RequestOptions().placeholder(R.drawable.img_default).dontAnimate();
			Glide.with(context)
					.setDefaultRequestOptions(options)
					.load(dateGroups.get(groupIndex).getFiles().get(position).getLocalPath())
					.thumbnail(0.1f)
					.into(holder.thumbnail);

			// 点击条目
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A hidden edit bar means no editing: the item opens in a viewer, photo_A
					// records in the photo screen and every other type in the video player. While
					// editing, a tap toggles the checkbox, which runs the listener above.
					if (editBar.getVisibility() == View.GONE) {
						FileRecord f = dateGroups.get(groupIndex).getFiles().get(position);

						if (f.getType().equals("photo_A")) {
							startActivity(new Intent(getContext(), ShowMediaPhotoActivity.class).putExtra("videaPath", f.getLocalPath()));
						} else {
							startActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("vpath", f.getLocalPath()));
						}

					} else {
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
					}
				}
			});

			return convertView;
		}
	}

	// 媒体分组
	private class DateGroupAdapter extends RecyclerView.Adapter<DateGroupHolder> {
		@Override
		public void onBindViewHolder(DateGroupHolder holder, int position) {
			// The header reads today or yesterday for those days and the raw group name otherwise.
			long timestamp = DateUtils.parseDateToMillis(dateGroups.get(position).getName(), "yyyy-MM-dd");

			if (DateUtils.isToday(timestamp)) {
				holder.dateText.setText(getResources().getString(R.string.today));
			} else if (DateUtils.isYesterday(timestamp)) {
				holder.dateText.setText(getResources().getString(R.string.yesterday));
			} else {
				holder.dateText.setText(dateGroups.get(position).getName());
			}

			MediaGridAdapter adapter = new MediaGridAdapter(position);
			holder.gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		@Override
		public DateGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_media, parent, false);
			return new DateGroupHolder(itemView);
		}

		@Override
		public int getItemCount() {
			return dateGroups.size();
		}

		@Override
		public int getItemViewType(int groupPosition) {
			// Each position is its own view type, and RecyclerView reuses holders only within one
			// type, so a row holder is reused only for the same position.
			return groupPosition;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
	}

	/**
	 * Records appear whose FileRecord.getType() is listed under type (MediaFragment.listedUnder).
	 */
	public MediaListFragment3(String type, LocalFileFragment listener) {
		// Only this constructor sets actionListener, which the load, delete and checkbox paths all
		// call postMessage on.
		super();
		mediaType = type;
		this.actionListener = listener;
	}


	/**
	 * Kept as the grid item view's tag, so recycled grid cells skip repeated findViewById calls.
	 */
	class MediaItemHolder extends RecyclerView.ViewHolder {

		private TextView timeText;
		private TextView sizeText;
		private CheckBox checkBox;
		private ImageView thumbnail;

		public MediaItemHolder(View itemView) {
			super(itemView);

			timeText = (TextView) itemView.findViewById(R.id.media_time);
			sizeText = (TextView) itemView.findViewById(R.id.media_size);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
			thumbnail = (ImageView) itemView.findViewById(R.id.media_imager);
		}
	}


	class DateGroupHolder extends RecyclerView.ViewHolder {

		TextView dateText;
		MyGridView gridView;

		public DateGroupHolder(View itemView) {
			super(itemView);

			dateText = itemView.findViewById(R.id.txt);
			gridView = itemView.findViewById(R.id.gridview);
		}
	}
}
