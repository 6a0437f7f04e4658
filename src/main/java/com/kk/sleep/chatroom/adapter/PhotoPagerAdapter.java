/*
 * RecyclerView adapter that shows one image per path in a centre-cropped ImageView and reports
 * taps with the tapped position. onBindViewHolder stores the position as the item view's tag, and
 * the click callback made in onCreateViewHolder reads it back.
 */
package com.kk.sleep.chatroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.ArrayList;

public class PhotoPagerAdapter extends RecyclerView.Adapter {
	
	private ArrayList<String> imagePaths;
	
	private OnPhotoClickListener clickListener;
	
	public PhotoPagerAdapter(ArrayList<String> paths) {
		this.imagePaths = paths;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_pager, parent, false);
		// The listener is wired only when a holder is created, so setOnItemClickListener has to be
		// called before the first views are built; views created earlier never report clicks.
		if (clickListener != null) {
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener.onItemClick(v, (Integer)v.getTag());
				}
			});
		}
		return new PhotoHolder(v);
	}
	
	private class PhotoHolder extends RecyclerView.ViewHolder {

		ImageView photoView;
		
		public PhotoHolder(View view) {
			super(view);
			photoView = (ImageView)view.findViewById(R.id.img);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PhotoHolder ph = (PhotoHolder)holder;
		// The tag is refreshed on every bind, so a recycled view reports its current position and
		// not the one it was created for.
		ph.itemView.setTag(position);
		ImageView photoView = ph.photoView;
		ImageUtils.displayImage(imagePaths.get(position), photoView,
				DisplayImageOptionsHolder.getPicturesRgbOptions());
	}

	@Override
	public int getItemCount() {
		// imagePaths must be non-null here; setImages replaces it and redraws all items.
		return imagePaths.size();
	}
	
	public void setImages(ArrayList<String> paths) {
		this.imagePaths = paths;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(OnPhotoClickListener l) {
		this.clickListener = l;
	}
	
	public interface OnPhotoClickListener {
		void onItemClick(View v, int position);
	}

}
