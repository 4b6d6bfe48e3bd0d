/*
 * Shows the fans of one zone and lets the logged-in user follow or unfollow each of them. start()
 * puts the zone id into the intent, onCreate reads it and builds the list, and onResume calls
 * loadFans, which fetches the fans for that zone and the current user id and swaps them into
 * fanList. FanAdapter renders fanList by position, flips a fan's follow_state locally after a
 * successful follow request, and opens either the user's own home page or the fan's home page when
 * a row is tapped.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    /**
     * Taken from the zoneid extra in onCreate and sent as the id parameter of the fan list
     * request; a missing extra is concatenated as the text null.
     */
    private String zoneId;
    private RecyclerView recyclerView;
    private FanAdapter adapter;
    /**
     * Replaced as a whole by loadFans rather than edited; the adapter always reads this field, so
     * the new list is what gets shown after notifyDataSetChanged.
     */
    private List<FanBean.Fan> fanList = new ArrayList<>();


    /**
     * Requests the fan list for zoneId, passing the current user id as duifang, and on success
     * takes getData().getFensi() as the new list. On error the server message is shown as a toast
     * and the old list stays on screen.
     */
    private void loadFans() {
        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&s=zone&c=show&api_call_function=fensiguanzhuliebiao&id=" + zoneId + "&duifang=" + BaseApplication.getUid();
        HttpRequest.createApi().get_fan(url).compose(Transformer.<FanBean>switchSchedulers())
                .subscribe(new DataObserver<FanBean>() {
                    @Override
                    protected void onSuccess(FanBean data) {
                        LogHelper.error("NewsBean:" + new Gson().toJson(data));
                        fanList = data.getData().getFensi();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        backButton.setOnClickListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.f6)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FanAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);

        Window window = getWindow();
        // 取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 改变状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // 设置状态栏字体颜色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Read before initViews and before onResume, so loadFans always finds both zoneId and
        // adapter set.
        this.zoneId = getIntent().getStringExtra("zoneid");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so follow changes made on other screens are
        // picked up by a fresh fetch.
        loadFans();
    }

    /**
     * Builds the intent with the zoneid extra that onCreate reads and starts it from the given
     * context.
     */
    public static void start(Context context, String zoneId) {
        Intent intent = new Intent(context, FanActivity.class);
        intent.putExtra("zoneid", zoneId);
        context.startActivity(intent);
    }

    /**
     * Binds one row per element of fanList; each position indexes straight into that list.
     */
    class FanAdapter extends RecyclerView.Adapter<FanViewHolder> {
        @NonNull
        @Override
        public FanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fan, parent, false);
            return new FanViewHolder(v);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull FanViewHolder fanViewHolder, final int position) {
            Glide.with(FanActivity.this).load(fanList.get(position).getHeadimg()).into(fanViewHolder.avatarView);
            fanViewHolder.nameView.setText(fanList.get(position).getName());
            // A follow_state of 0 shows the attention label on the ic_fan_2 background in blue;
            // any other value shows the following label on ic_fan_1 in gray.
            if (fanList.get(position).getFollow_state() == 0) {
                fanViewHolder.followButton.setText(getResources().getString(R.string.attention));
                fanViewHolder.followButton.setBackgroundResource(R.mipmap.ic_fan_2);
                fanViewHolder.followButton.setTextColor(getResources().getColor(R.color.main_blue1));
            } else {
                fanViewHolder.followButton.setText(getResources().getString(R.string.following));
                fanViewHolder.followButton.setBackgroundResource(R.mipmap.ic_fan_1);
                fanViewHolder.followButton.setTextColor(getResources().getColor(R.color.gray_66));
            }
            // The follow button is hidden on the row whose userid equals the current user id, so a
            // user cannot follow themselves; both branches set visibility because recycled rows
            // keep the previous setting.
            if (fanList.get(position).getUserid().equals(BaseApplication.getUid())) {
                fanViewHolder.followButton.setVisibility(View.GONE);
            } else {
                fanViewHolder.followButton.setVisibility(View.VISIBLE);
            }
            // Tapping the user's own row opens MyHomePageActivity; any other row opens
            // HomePageActivity with that fan's zone id, name and user id.
            fanViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fanList.get(position).getUserid().equals(BaseApplication.getUid())) {
                        startActivity(new Intent(FanActivity.this, MyHomePageActivity.class));
                    } else {
                        HomePageActivity.start(FanActivity.this, fanList.get(position).getZoneid(), fanList.get(position).getName(), fanList.get(position).getUserid());
                    }
                }
            });
            fanViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty auth code is treated as logged out: only a toast asking the user to
                    // log in is shown and no request is made.
                    if (BaseApplication.getAuthCode().equals("")) {
                        showToast("请先登录");
                    } else {
                        // The same guanzhu request targets the fan's zone id whatever the current
                        // state; the success handler then flips follow_state locally, for example
                        // 0 to 1 or 1 to 0.
                        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getAuthCode()
                                + "&api_auth_uid=" + BaseApplication.getUid() + "&s=zone&c=show&m=guanzhu&id=" + fanList.get(position).getZoneid();
                        HttpRequest.createApi().get_guanzhu(url).compose(Transformer.<BaseData>switchSchedulers())
                                .subscribe(new DataObserver<BaseData>() {
                                    @Override
                                    protected void onSuccess(BaseData data) {
                                        LogHelper.error("NewsBean:" + new Gson().toJson(data));
                                        if (fanList.get(position).getFollow_state() == 0) {
                                            fanList.get(position).setFollow_state(1);
                                        } else {
                                            fanList.get(position).setFollow_state(0);
                                        }
                                        // Rebinds just this row so its label, background and color
                                        // reflect the new state.
                                        adapter.notifyItemChanged(position);
                                    }

                                    // A failed request changes nothing and shows no message.
                                    @Override
                                    protected void onError(int code, String msg) {

                                    }
                                });
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return fanList.size();
        }
    }

    /**
     * Caches the avatar, name and follow button views of one item_fan row; the follow button is
     * the guanzhu view.
     */
    class FanViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView, followButton;

        public FanViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            followButton = itemView.findViewById(R.id.guanzhu);
        }
    }
}
