/*
 * A full-screen dialog whose ViewPager shows one Glide-loaded ImageView per album item.
 * setAlbumList supplies the items, and tapping any page dismisses the dialog.
 */
package com.kk.sleep.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.model.AlbumList;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a user's album photos; a tap on a photo closes it.
 */
public class AlbumDialog extends Dialog {

    private Activity activity;
    private List<AlbumList.AlbumItem> albumList = new ArrayList<>();
    private ViewPager pager;

    public AlbumDialog(Activity activity) {
        // Full-screen black theme plus the no-title feature; requestWindowFeature has to run
        // before setContentView.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_album, null);
        pager = (ViewPager) root.findViewById(R.id.album_pager);
        setContentView(root);
    }

    public void setAlbumList(List<AlbumList.AlbumItem> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. Each call
        // installs a new adapter built over the new list.
        albumList = list != null ? list : new ArrayList<AlbumList.AlbumItem>();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return albumList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page key is the ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView for each page; Glide is bound to the activity, so loads follow
                // the activity's lifecycle.
                ImageView image = new ImageView(activity);
                Glide.with(activity).load(albumList.get(position).getImage_addr()).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added, so the container holds only
                // the pages the pager keeps.
                container.removeView((View) object);
            }
        });
    }
}
