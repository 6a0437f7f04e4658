/*
 * Builds the rows of the pinned-section same-city list from two user lists: a section header, the
 * same-city users, a second header, then the recommended users. getCount, getItemViewType and
 * getUserBean each map row positions to list indexes by arithmetic, so they must stay in step with
 * each other. setData replaces both lists, addData appends a page, and each call triggers a
 * redraw. When the same-city list would be empty, a blank UserBean is inserted so that position 1
 * renders as the empty row.
 */
package com.kk.sleep.citywide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.AvatarView;
import com.kk.sleep.view.pinnedselectionList.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CitywideAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * City name shown in the first header; setCity keeps it non-empty.
     */
    private String mCity;
    /**
     * Never null once the constructor has run, because setData swaps a null argument for a new
     * empty list.
     */
    private List<CitywideUser.DataBean.UserBean> mCitywideList, mRecommendList;

    /**
     * Type 1 is the only pinned type, and getViewTypeCount returns 3 to cover all three types.
     */
    public static final int VIEW_TYPE_USER_INFO = 0, VIEW_TYPE_STICKY_HEADER = 1, VIEW_TYPE_EMPTY = 2;

    public CitywideAdapter() {
        // Starting with empty lists means the first layout shows a header, the empty row and the
        // second header before any data arrives.
        setCity("");
        setData(null, null);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 1 is VIEW_TYPE_STICKY_HEADER, so both section headers stay pinned while scrolling.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        // The two header rows are counted only while the same-city list holds fewer than 20
        // entries. For example, 3 same-city and 2 recommended users give 3 + 2 + 2 = 7 rows. At 20
        // or more entries no extra rows are added.
        return mCitywideList.size() < 20 ? mCitywideList.size() + mRecommendList.size() + 2 : mCitywideList.size() + mRecommendList.size();
    }

    @Override
    public Object getItem(int position) {
        // Header and empty rows return null, which the fragment's click listener uses to ignore
        // them.
        return getItemViewType(position) == 0 ? getUserBean(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_EMPTY;
        if (mCitywideList.size() < 20) {
            // With 3 same-city users, the headers sit at positions 0 and 4.
            if (position == 0 || position == mCitywideList.size() + 1) {
                type = VIEW_TYPE_STICKY_HEADER;
            } else {
                // A UserBean with no nickname is the placeholder added by setData or addData, so
                // it renders as the empty row.
                if (position == 1 && getUserBean(1) != null && getUserBean(1).nickname == null) {
                    type = VIEW_TYPE_EMPTY;
                } else {
                    type = VIEW_TYPE_USER_INFO;
                }
            }
        } else {
            // With 20 or more same-city entries, only position 0 is a header.
            if (position == 0) {
                type = VIEW_TYPE_STICKY_HEADER;
            } else {
                if (position == 1 && getUserBean(1) != null && getUserBean(1).nickname == null) {
                    type = VIEW_TYPE_EMPTY;
                } else {
                    type = VIEW_TYPE_USER_INFO;
                }
            }
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context ctx = parent.getContext();
        // Recycled views are reused only for the same view type, so the tag set here matches the
        // holder cast in the handle methods. The empty layout gets no tag because it is never
        // bound.
        if (view == null) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_STICKY_HEADER:
                    view = LayoutInflater.from(ctx).inflate(R.layout.item_citywide_sticky_header, parent, false);
                    view.setTag(new StickyHeaderHolder(view));
                    break;
                case VIEW_TYPE_USER_INFO:
                    view = LayoutInflater.from(ctx).inflate(R.layout.item_citywide_user, parent, false);
                    view.setTag(new ItemViewHolder(view));
                    break;
                default:
                    view = LayoutInflater.from(ctx).inflate(R.layout.item_citywide_empty, parent, false);
            }
        }
        switch (getItemViewType(position)) {
            case VIEW_TYPE_USER_INFO:
                handleCitywideUserView(position, view, ctx);
                break;
            case VIEW_TYPE_STICKY_HEADER:
                handleStickyHeaderView(position, view);
                break;

            case VIEW_TYPE_EMPTY:
                break;
        }

        return view;
    }

    private void handleStickyHeaderView(int position, View view) {
        StickyHeaderHolder holder = (StickyHeaderHolder) view.getTag();
        if (position == 0) {
            holder.title.setText(mCity);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.citywide_location_ic, 0, 0, 0);
        } else {
            // The second header gets a fixed title and has its location icon cleared, because a
            // recycled first-header view may still carry that icon.
            holder.title.setText("其他推荐的人");
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void handleCitywideUserView(int position, View view, Context ctx) {
        CitywideUser.DataBean.UserBean user = getUserBean(position);
        if (user != null) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            holder.name.setText(user.nickname);
            holder.age.setText(user.age + "岁");
            // Any gender other than "m" gets the female icon.
            if (user.gender.equals("m")) {
                holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male, 0, 0, 0);
            } else {
                holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.female, 0, 0, 0);
            }
            holder.zodiac.setText(user.zodiac);
            ZodiacDrawableUtil.setZodiacDrawable(SleepApplication.getInstance(), holder.zodiac, user.zodiac);

            holder.avatar.loadAvatarByGender(user.logo_thumb_image_addr, user.gender, user.type);

        }
    }

    private class ItemViewHolder {
        AvatarView avatar;
        TextView name, age, zodiac;

        ItemViewHolder(View view) {
            avatar = (AvatarView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);
            age = (TextView) view.findViewById(R.id.age);
            zodiac = (TextView) view.findViewById(R.id.zodiac);
        }
    }

    private class StickyHeaderHolder {
        TextView title;

        StickyHeaderHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public void setCity(String city) {
        if (TextUtils.isEmpty(city)) {
            // An empty city falls back to a fixed name so the first header is never blank.
            mCity = "火星";
        } else {
            mCity = city;
        }
    }

    public void setData(List<CitywideUser.DataBean.UserBean> citywideList, List<CitywideUser.DataBean.UserBean> recommendList) {
        mCitywideList = citywideList;
        mRecommendList = recommendList;
        if (mCitywideList == null) {
            mCitywideList = new ArrayList<>();
        }
        if (mRecommendList == null) {
            mRecommendList = new ArrayList<>();
        }
        // 第一行本地不为空 但是服务器数据返回为空表示同城列表为空 所以添加一个没有数据的空view
        if (mCitywideList.isEmpty()) {
            mCitywideList.add(new CitywideUser.DataBean.UserBean());
        }
        notifyDataSetChanged();
    }

    public void addData(List<CitywideUser.DataBean.UserBean> citywideList, List<CitywideUser.DataBean.UserBean> recommendList) {
        if (mCitywideList == null) {
            mCitywideList = new ArrayList<>();
        }
        if (mRecommendList == null) {
            mRecommendList = new ArrayList<>();
        }
        mCitywideList.addAll(citywideList);
        mRecommendList.addAll(recommendList);
        // 第一行本地不为空 但是服务器数据返回为空表示同城列表为空 所以添加一个没有数据的空view
        if (mCitywideList.isEmpty()) {
            mCitywideList.add(new CitywideUser.DataBean.UserBean());
        }
        notifyDataSetChanged();
    }

    private CitywideUser.DataBean.UserBean getUserBean(int position) {
        // Position p maps to same-city index p - 1 or to recommended index p - size - 2, which
        // skips both headers. With 3 same-city users, position 5 gives recommended index 5 - 3 - 2
        // = 0. The method returns null when there are no recommended users.
        return position < mCitywideList.size() + 1 ? mCitywideList.get(position - 1) :
                mRecommendList.isEmpty() ? null : mRecommendList.get(position - mCitywideList.size() -2) ;
    }
}
