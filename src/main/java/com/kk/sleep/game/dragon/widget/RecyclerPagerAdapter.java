/*
 * Adapts a ViewPager to holder-based pages, with view reuse and saved view state for each page.
 * instantiateItem takes a holder from a pool keyed by view type, attaches its view to the
 * container and binds it. destroyItem only detaches the holder, which leaves it in the pool for a
 * later page. saveState copies each attached holder's view hierarchy state into savedStates under
 * a position key, and restoreState reloads that map so pages created afterwards get their state
 * back. Subclasses supply holder creation, binding and the item count.
 */
package com.kk.sleep.game.dragon.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerPagerAdapter<VH extends RecyclerPagerAdapter.ItemHolder> extends PagerAdapter {

    /**
     * Bundle key for the whole per-position state map; ItemHolder uses its own key for each item's
     * hierarchy state.
     */
    private static final String STATE_KEY = RecyclerPagerAdapter.class.getSimpleName();
    /**
     * Holds one pool per view type, each created the first time instantiateItem meets that type.
     */
    private SparseArray<HolderPool> pools = new SparseArray<>();
    /**
     * Saved item states keyed by getPositionKey. An entry stays after its page is detached until
     * it is overwritten.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    protected void onItemDetached(ItemHolder itemHolder) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) object;
            holder.detach(container);
        }
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Always returns POSITION_NONE, so on notifyDataSetChanged the ViewPager destroys and
        // re-creates every item rather than keeping any.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The order is attach, then bind, then restore, so saved view state overrides the values
        // just bound. A key with no saved state gives null, which restoreViewState ignores.
        int itemViewType = getItemViewType(position);
        if (pools.get(itemViewType) == null) {
            pools.put(itemViewType, new HolderPool(this));
        }

        // May reuse a detached holder of this type, so the view can still show another page's
        // content until onBindItemHolder runs.
        ItemHolder vh = pools.get(itemViewType).obtainHolder(container, itemViewType);
        vh.attach(container, position);
        onBindItemHolder((VH) vh, position);
        vh.restoreViewState(savedStates.get(getPositionKey(position)));
        return vh;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the holder itself, so the ViewPager's key object is the holder,
        // matched through its itemView.
        return object instanceof ItemHolder && ((ItemHolder) object).itemView == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (ItemHolder holder : getActiveHolders()) {
            onItemDetached(holder);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The class loader must be set before reading the array so the stored Parcelables can
            // be unmarshalled.
            bundle.setClassLoader(loader);
            SparseArray<Parcelable> states = bundle.containsKey(STATE_KEY) ? bundle.<Parcelable>getSparseParcelableArray(STATE_KEY) : null;
            // this is important to avoid nullPointer exception when state is empty
            if (states == null) {
                states = new SparseArray<>();
            }
            savedStates = states;
        }
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        // Re-saves only attached holders; positions saved earlier keep their previous entry.
        for (ItemHolder holder : getActiveHolders()) {
            Parcelable state = holder.saveViewState();
            savedStates.put(getPositionKey(holder.position), state);
        }
        bundle.putSparseParcelableArray(STATE_KEY, savedStates);
        return bundle;
    }

    /**
     * Identity by default. Overriding it lets saved state stay with an item whose index changes.
     */
    public int getPositionKey(int position) {
        return position;
    }

    private List<ItemHolder> getActiveHolders() {
        List<ItemHolder> activeHolders = new ArrayList<>();
        // Walks every pool and collects the holders whose attached flag is set, that is, those
        // between instantiateItem and destroyItem.
        for (int k = 0, size = pools.size(); k < size; k++) {
            HolderPool pool = pools.get(pools.keyAt(k));
            for (ItemHolder holder : pool.holders) {
                if (holder.attached) {
                    activeHolders.add(holder);
                }
            }
        }
        return activeHolders;
    }

    @SuppressWarnings("WeakerAccess")
    public static abstract class ItemHolder {

        private static final String STATE_KEY = ItemHolder.class.getSimpleName();

        @SuppressWarnings("WeakerAccess")
        public final View itemView;
        private boolean attached;
        private int position;

        public ItemHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView should not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Records the position so saveState can key this holder's state; while attached,
         * obtainHolder skips the holder.
         */
        private void attach(ViewGroup container, int position) {
            attached = true;
            this.position = position;
            container.addView(itemView);
        }

        private void detach(ViewGroup container) {
            container.removeView(itemView);
            attached = false;
        }

        /**
         * Ignores null, any non-Bundle input and a Bundle without this class's key, so a page with
         * no saved state keeps its bound values.
         */
        private void restoreViewState(Parcelable parcelable) {
            if (parcelable instanceof Bundle) {
                Bundle bundle = (Bundle) parcelable;
                SparseArray<Parcelable> states = bundle.containsKey(STATE_KEY) ? bundle.<Parcelable>getSparseParcelableArray(STATE_KEY) : null;
                if (states != null) {
                    this.itemView.restoreHierarchyState(states);
                }
            }
        }

        private Parcelable saveViewState() {
            SparseArray<Parcelable> states = new SparseArray<>();
            this.itemView.saveHierarchyState(states);
            Bundle bundle = new Bundle();
            bundle.putSparseParcelableArray(STATE_KEY, states);
            return bundle;
        }

    }

    private static class HolderPool {

        private final RecyclerPagerAdapter adapter;
        private final List<ItemHolder> holders;

        HolderPool(RecyclerPagerAdapter adapter) {
            this.adapter = adapter;
            holders = new ArrayList<>();
        }

        @SuppressWarnings("unchecked")
        ItemHolder obtainHolder(ViewGroup container, int viewType) {
            // Scans in order and returns the first detached holder. The pool never shrinks, so it
            // only grows to the largest number of pages of this type attached at once.
            for (int k = 0, size = holders.size(); k < size; k++) {
                ItemHolder holder = holders.get(k);
                if (!holder.attached) {
                    return holder;
                }
            }

            ItemHolder holder = adapter.onCreateItemHolder(container, viewType);
            holders.add(holder);
            return holder;
        }

    }

    /**
     * The default of 0 puts every page in one pool; override it to keep holders of different
     * layouts apart.
     */
    public int getItemViewType(int position) {
        return 0;
    }


    public abstract VH onCreateItemHolder(ViewGroup container, int viewType);

    public abstract void onBindItemHolder(VH holder, int position);

    public abstract int getItemCount();

}
