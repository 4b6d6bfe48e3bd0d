/*
 * Feeds an ExpandableListView with a two-level comment thread. Each group is a
 * CommentBean.Comment, and its children are the entries of that comment's getRlist(). Group rows
 * and child rows are inflated once and then reused through a view holder kept in the view's tag,
 * and every bind refills them from the comments list. Taps on the comment icon, the avatar and a
 * child's author name, and long presses on whole rows, are passed to the registered listener
 * interfaces with the row's positions. The list is kept by reference, so a caller that changes it
 * must call notifyDataSetChanged for the rows to follow.
 */
package com.bravivex.carcorder.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.CommentBean;
import com.bravivex.carcorder.widget.CircleImageView;

import java.util.List;

public class CommentExpandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The caller's list, read by position in every getter. It must not shrink between a
     * notification and the binds that follow, or the position lookups go out of range.
     */
    private List<CommentBean.Comment> comments;
    private List<CommentBean.Comment> backupComments;
    private int expandMode = 1;
    boolean expanded = false;

    private CommentIconClickListener commentIconClickListener;

    /**
     * Listeners are set through the setters below and are only read when a click or long press
     * happens.
     */
    private ChildClickListener childClickListener;
    private AvatarClickListener avatarClickListener;
    private GroupLongClickListener groupLongListener;
    private ChildLongClickListener childLongListener;

    private static final String TAG = "CommentExpandAdapter";

    /**
     * Adapter 构造方法
     */
    public CommentExpandAdapter(Context context, List<CommentBean.Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * 组长按事件监听器
     */
    public interface GroupLongClickListener {
        /**
         * Receives the long-pressed group row view and the group's position.
         */
        public void ButtonClickRtn(final View view, final int groupPosition);
    }

    /**
     * 子项点击事件监听器
     */
    public interface ChildClickListener {
        /**
         * The arguments come child index first, then group index, which is the reverse of the
         * adapter's own methods.
         */
        public void ButtonClickRtn(final View view, final int childPosition, final int groupPosition);
    }
    /**
     * Called for a long press on a whole child row, with the same argument order as
     * ChildClickListener.
     */
    public interface ChildLongClickListener {
        public void ButtonClickRtn(final View view, final int childPosition, final int groupPosition);
    }

    /**
     * 头像点击事件监听器
     */
    public interface AvatarClickListener {
        public void ButtonClickRtn(final View view, final int groupPosition);
    }

    /**
     * 评论图标点击事件监听器
     */
    public interface CommentIconClickListener {
        public void ButtonClickRtn(final View view, final int groupPosition);
    }

    /**
     * Only one listener is held, so each call replaces the one before it.
     */
    public void groupLongClickListener(final GroupLongClickListener listener) {
        groupLongListener = listener;
    }

    public void childLongClickListener(final ChildLongClickListener listener) {
        childLongListener = listener;
    }

    /**
     * 设置评论图标点击事件监听器
     */
    public void setCommentIconClickListener(CommentIconClickListener commentIconClickListener) {
        this.commentIconClickListener = commentIconClickListener;
    }

    /**
     * 设置子项点击事件监听器
     */
    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * 设置头像点击事件监听器
     */
    public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    /**
     * The reply id must be a decimal string in long range. For example, "42" gives 42, while a
     * non-numeric id makes parseLong throw NumberFormatException.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is the reply's own id, so it follows the reply when the list changes.
        return Long.parseLong(comments.get(groupPosition).getRlist().get(childPosition).getId());
    }
    /**
     * Returning true is backed by ids taken from the beans' own ids rather than from positions.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return comments.get(groupPosition).getRlist().get(childPosition);     //获取每一项
    }

    /**
     * The same precondition as getChildId applies: the comment id must parse as a long.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the comment's own id, so expanded groups stay with their comments.
        return Long.parseLong(comments.get(groupPosition).getId());
    }

    /**
     * Inflates comment_list_item only when there is no recycled view. Otherwise it reuses the
     * holder that was stored in the tag.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        String authorStr = comments.get(groupPosition).getRlist().get(childPosition).getAuthor();
        // A null or empty author falls back to the fixed label, so a reused row never shows the
        // previous reply's name.
        if (!TextUtils.isEmpty(authorStr)) {
            holder.authorView.setText(authorStr);
        } else {
            holder.authorView.setText("无名:");
        }
        // The reply content is parsed as HTML, so markup in it shows as styled text rather than
        // raw tags.
        holder.titleView.setText(Html.fromHtml(comments.get(groupPosition).getRlist().get(childPosition).getContent()));

        // Listeners are set again on every bind because a recycled view would otherwise keep a
        // closure over an earlier row's positions.
        holder.authorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                childClickListener.ButtonClickRtn(v, childPosition, groupPosition);

            }
        });

        //长按监听
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
               childLongListener.ButtonClickRtn(v,childPosition, groupPosition);
                // Returning false reports the long press as not consumed after the listener has
                // run.
                return false;
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A comment with a null reply list has no children. For example, a comment with 3 replies
        // gives 3 child rows.
        if (comments.get(groupPosition).getRlist() == null) {
            return 0;
        }
        if (comments.get(groupPosition).getRlist().size() > 0) {
            return comments.get(groupPosition).getRlist().size();               //这一组中的子item个数
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

         // Glide shows mine_icon_avatar while the avatar loads and also if the load fails.
         Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.mine_icon_avatar).error(R.mipmap.mine_icon_avatar))
                .load(comments.get(groupPosition).getAvatar()).into(holder.avatarView);
        holder.authorView.setText(comments.get(groupPosition).getAuthor());
        holder.timeView.setText(comments.get(groupPosition).getInputtime());
        holder.titleView.setText(Html.fromHtml(comments.get(groupPosition).getContent()));

        // As with the child rows, click handlers are rebound on each call so that they capture the
        // current groupPosition.
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentIconClickListener.ButtonClickRtn(v, groupPosition);

            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                avatarClickListener.ButtonClickRtn(v, groupPosition);
            }
        });
        //组长按监听
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                groupLongListener.ButtonClickRtn(v, groupPosition);
                return false;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views of comment_item, looked up once per inflated row.
     */
    private class GroupViewHolder {
        private CircleImageView avatarView;
        private TextView titleView;
        private TextView authorView;
        private TextView timeView;
        private ImageView commentIcon;

        public GroupViewHolder(View convertView) {
            avatarView = (CircleImageView) convertView.findViewById(R.id.cv_imager);
            titleView = (TextView) convertView.findViewById(R.id.title);
            authorView = (TextView) convertView.findViewById(R.id.tv_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            commentIcon = (ImageView) convertView.findViewById(R.id.comments);
        }

    }

    /**
     * Holds the views looked up once per inflated comment_list_item row.
     */
    private class ChildViewHolder {

        private TextView titleView;
        private TextView authorView;
        private TextView timeView;
        private TextView nameView;

        public ChildViewHolder(View convertView) {
            authorView = (TextView) convertView.findViewById(R.id.tv_name);
            titleView = (TextView) convertView.findViewById(R.id.title);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            nameView = (TextView) convertView.findViewById(R.id.tv_name_1);

        }

    }

}
