/*
 * Shows the accounts followed under one zone as a vertical list, with a follow button on each row.
 * The zone id comes from an intent extra read in onCreate, and every onResume fetches the list
 * again, so the rows refresh whenever the screen comes back into view. Each response replaces the
 * fans field. FanAdapter reads that field directly on every bind and count, so
 * notifyDataSetChanged is enough to show new data. Tapping a follow button sends one request and
 * then reloads the whole list rather than changing the row in place.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.FanBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 关注
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so getItemCount returns 0 until the first response arrives. loadFans replaces
     * this list rather than filling it, which is why the adapter must keep reading this field
     * instead of holding its own copy.
     */
    private List<FanBean.Fan> fans = new ArrayList<FanBean.Fan>();
    private FanAdapter adapter;
    /**
     * Read once from the intent in onCreate and sent as the id parameter of every list request.
     */
    private String zoneId;

    /**
     * Opens the following list for the given zone id. The "zoneid" key must match the one
     * read in onCreate.
     */
    public static void start(Context context, String zoneId) {
        Intent intent = new Intent(context, AttentionActivity.class);
        intent.putExtra("zoneid", zoneId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // The light status bar flag draws the status bar icons dark, so they stay visible on the
        // white bar set just above; the flag only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        zoneId = getIntent().getStringExtra("zoneid");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list on first show and again after
        // returning from a profile page, where the follow state may have changed.
        loadFans();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.my_following));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.f6)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FanAdapter();
        recyclerView.setAdapter(adapter);


    }

    private void loadFans() {
        // The zone id and the current uid are concatenated into the path as they are, without URL
        // encoding.
        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&s=zone&c=show&api_call_function=fensiguanzhuliebiao&id=" + zoneId + "&duifang=" + BaseApplication.getUid();
        HttpRequest.createApi().get_fan(url)
                .compose(Transformer.<FanBean>switchSchedulers())
                .subscribe(new DataObserver<FanBean>() {
                    @Override
                    protected void onSuccess(FanBean data) {
                        LogHelper.error("NewsBean:" + new Gson().toJson(data));
                        // Swaps in the response list as a whole; the adapter sees it because it
                        // reads fans on every call.
                        fans = data.getData().getGuanzhu();
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    protected void onError(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Binds rows straight from the outer fans list, so position indexes that list, and a new list
     * must be followed by a notify call before rows are bound again.
     */
    class FanAdapter extends RecyclerView.Adapter<FanViewHolder> {
        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(final FanViewHolder holder, final int position) {
            Glide.with(AttentionActivity.this).load(fans.get(position).getHeadimg()).into(holder.avatarView);
            holder.nameView.setText(fans.get(position).getName());
            // A follow_state of 0 draws the follow style; any other value draws the following
            // style, so a state of 1 and a state of 2 both show as following.
            if (fans.get(position).getFollow_state() == 0) {
                holder.followView.setText(getResources().getString(R.string.attention));
                holder.followView.setBackgroundResource(R.mipmap.ic_fan_2);
                holder.followView.setTextColor(getResources().getColor(R.color.main_blue1));
            } else {
                holder.followView.setText(getResources().getString(R.string.following));
                holder.followView.setBackgroundResource(R.mipmap.ic_fan_1);
                holder.followView.setTextColor(getResources().getColor(R.color.gray_66));
            }
            // The row for the signed-in user hides its follow button, and the same uid test in the
            // row click below sends a tap on that row to MyHomePageActivity.
            if (fans.get(position).getUserid().equals(BaseApplication.getUid())) {
                holder.followView.setVisibility(View.GONE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
            }
            // The listeners capture the position from this bind. They stay correct because every
            // list change goes through notifyDataSetChanged, which rebinds each visible row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fans.get(position).getUserid().equals(BaseApplication.getUid())) {
                        startActivity(new Intent(AttentionActivity.this, MyHomePageActivity.class));
                    } else {
                        HomePageActivity.start(AttentionActivity.this, fans.get(position).getZoneid(), fans.get(position).getName(), fans.get(position).getUserid());
                    }

                }
            });
            holder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty login token stops the request, and only a toast is shown.
                    if (BaseApplication.getLoginToken().equals("")) {
                        showToast("请先登录");
                    } else {
                        // Sends the auth code and uid with the row's zone id. The same call is
                        // made whether the row is followed or not, and the new state is read back
                        // by reloading the list on success.
                        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=zone&c=show&m=guanzhu&id=" + fans.get(position).getZoneid();
                        HttpRequest.createApi().get_guanzhu(url)
                                .compose(Transformer.<BaseData>switchSchedulers())
                                .subscribe(new DataObserver<BaseData>() {
                                    @Override
                                    protected void onSuccess(BaseData baseData) {
                                        LogHelper.error("NewsBean:" + new Gson().toJson(baseData));
                                        // Reloads the whole list so each button's style follows
                                        // the server's new follow_state.
                                        loadFans();

                                    }

                                    @Override
                                    protected void onError(int code, String msg) {
                                        showToast(msg);
                                    }
                                });
                    }
                }
            });
        }

        @Override
        public FanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fan, parent, false);
            return new FanViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return fans.size();
        }
    }

    /**
     * Holds the avatar, name and follow views of one item_fan row, looked up once when the holder
     * is created.
     */
    class FanViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView, followView;

        public FanViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            followView = itemView.findViewById(R.id.guanzhu);
        }
    }
}
