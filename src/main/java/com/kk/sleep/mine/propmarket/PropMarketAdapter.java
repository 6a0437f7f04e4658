/*
 * Drives a RecyclerView in which market header rows and prop rows share one flat list and are told
 * apart by each item's isHeader flag. getItemViewType maps headers to 0 and props to 1, and
 * layoutIdMap turns that code into a layout. PropViewHolder then looks up only the views for its
 * type. Prop rows get a level badge, name, square image and price; header rows get their name.
 * Taps go to onItemAction for props and to onItemClick for headers, each with the position and the
 * item's type.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * adapter of props
 */
public class PropMarketAdapter extends RecyclerView.Adapter {
	private final static String TAG = PropMarketAdapter.class.getSimpleName();

	private List<PropInfoData.PropInfo> props;
	private int imageSize;
	/**
	 * Must hold both view types 0 and 1; getLayoutId unboxes the looked-up value, so a missing key
	 * throws a NullPointerException when a row is created.
	 */
	private Map<Integer, Integer> layoutIdMap;
	private OnPropItemClickListener listener;

	public PropMarketAdapter(List<PropInfoData.PropInfo> props, Context context, Map<Integer, Integer> layoutIdMap) {
		this.props = props;
		this.layoutIdMap = layoutIdMap;
		// Computed once from the screen width with integer arithmetic, so a 1080-pixel-wide screen
		// gives 1080 * 3 / 8 = 405 pixels for each side of the image.
		imageSize = ScreenUtils.getScreenWidth(context) * 3 / 8;
	}

	@Override
	public int getItemCount() {
		return props.size();
	}

	public void bindItem(PropViewHolder holder, int position) {
		PropInfoData.PropInfo propInfo = props.get(position);
		// The type is read again from the item. It must match the type the holder was created
		// with, because the holder's views for the other type are null.
		int dataType = getItemViewType(position);
		final int itemType = propInfo.getType();

		if (dataType == 1) {
			int propLevel = propInfo.getRank();
			// Rank 0 hides the badge, and any other rank shows it, so rank 3 reads "Lv3".
			if (propLevel == 0) {
				holder.levelText.setVisibility(View.GONE);
			}
			else {
				holder.levelText.setText("Lv" + propLevel);
				holder.levelText.setVisibility(View.VISIBLE);
			}

			holder.nameText.setText(propInfo.getName());

			adjustImageSize(holder, propInfo);
			ImageUtils.displayImage(propInfo.getShow_image_url(), holder.image, DisplayImageOptionsHolder.getPropIconOptions());

			// A price of zero or less makes the label INVISIBLE rather than GONE, so the row keeps
			// the same layout.
			if (propInfo.getPrice() > 0) {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setText(getPriceText(propInfo));
			}
			else {
				holder.priceText.setVisibility(View.INVISIBLE);
			}

			// A click listener is attached only if one is set when the row binds. The inner check
			// still guards against the field being cleared later.
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemAction(v, position, itemType);
						}
					}
				});
			}
		}
		else {
			holder.headerText.setText(propInfo.getName());

			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(v, position, itemType);
						}

					}
				});
			}
		}
	}

	private CharSequence getPriceText(PropInfoData.PropInfo propInfo) {
		// The price is cast to int before the unit is appended, so a fractional price such as 12.9
		// shows as 12.
		return (int) propInfo.getPrice() + "/" + propInfo.getUnit();
	}

	private void adjustImageSize(PropViewHolder holder, PropInfoData.PropInfo propInfo) {
		boolean needsUpdated = false;
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		// setLayoutParams runs only when a side differs, so rows already at imageSize do not ask
		// for a new layout.
		if (params.height != imageSize) {
			params.height = imageSize;
			needsUpdated = true;
		}
		if (params.width != imageSize) {
			params.width = imageSize;
			needsUpdated = true;
		}
		if (needsUpdated) {
			holder.image.setLayoutParams(params);
		}
	}

	public PropViewHolder createPropViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
		PropViewHolder holder = new PropViewHolder(view, viewType);
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: header, 1: prop item
		return props.get(position).isHeader() ? 0 : 1;
	}

	public int getLayoutId(int viewType) {
		return layoutIdMap.get(viewType);
	}

	public void setOnItemClickListener(OnPropItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPropViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((PropViewHolder) holder, position);
	}

	/**
	 * listener of OnItemClickListener
	 */
	public interface OnPropItemClickListener {
		void onItemClick(View view, int position, int propType);
		void onItemAction(View view, int position, int propType);
	}

	public class PropViewHolder extends RecyclerView.ViewHolder {

		public TextView levelText;
		public ImageView image;
		public TextView nameText;
		public TextView priceText;
		public TextView headerText;

		/**
		 * The holder keeps the view type it was built for and fills only that type's fields; the
		 * others stay null.
		 */
		public PropViewHolder(View itemView, int dataType) {
			super(itemView);
			bindViews(dataType);
		}

		private void bindViews(int dataType) {
			if (dataType == 1) {
				levelText = (TextView) itemView.findViewById(R.id.prop_level_tv);
				image = (ImageView) itemView.findViewById(R.id.prop_pre_iv);
				nameText = (TextView) itemView.findViewById(R.id.prop_name_tv);
				priceText = (TextView) itemView.findViewById(R.id.prop_price_tv);
			}
			else {
				headerText = (TextView) itemView.findViewById(R.id.prop_type_header_tv);
			}
		}

	}

}
