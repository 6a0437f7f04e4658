/*
 * Binds the eleven child views of a RaceHeroView to its fields by resource id, and clears them
 * again. The constructor resolves each id under source with Utils.findRequiredViewAsType. A
 * missing view or a wrong type throws, naming the field in the message. unbind() nulls every field
 * and then the stored target.
 */
package com.kk.sleep.liveroom.view.race;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceHeroView_ViewBinding<T extends RaceHeroView> implements Unbinder {
    protected T target;

    /**
     * The views are looked up in field order. The first missing or mistyped id throws, and the
     * fields after it stay unassigned.
     */
    public RaceHeroView_ViewBinding(T target, View source) {
        this.target = target;

        target.mHeroBackground = Utils.findRequiredViewAsType(source, R.id.hero_background, "field 'mHeroBackground'", ImageView.class);
        target.mHeroMoneyTotal = Utils.findRequiredViewAsType(source, R.id.hero_money_total, "field 'mHeroMoneyTotal'", TextView.class);
        target.mHeroBeanIcon = Utils.findRequiredViewAsType(source, R.id.hero_bean_icon, "field 'mHeroBeanIcon'", ImageView.class);
        target.mHeroBeanIconAnim = Utils.findRequiredViewAsType(source, R.id.hero_bean_icon_anim, "field 'mHeroBeanIconAnim'", ImageView.class);
        target.mHeroMoneyMine = Utils.findRequiredViewAsType(source, R.id.hero_money_mine, "field 'mHeroMoneyMine'", TextView.class);
        // This must be a RelativeLayout in the layout file, or the lookup throws.
        target.mHeroMoneyMineView = Utils.findRequiredViewAsType(source, R.id.hero_money_mine_view, "field 'mHeroMoneyMineView'", RelativeLayout.class);
        target.mHeroAvatar = Utils.findRequiredViewAsType(source, R.id.hero_avatar, "field 'mHeroAvatar'", ImageView.class);
        target.mHeroMasterLabel = Utils.findRequiredViewAsType(source, R.id.hero_master_label, "field 'mHeroMasterLabel'", ImageView.class);
        target.mHeroName = Utils.findRequiredViewAsType(source, R.id.hero_name, "field 'mHeroName'", TextView.class);
        target.mHeroTotalBeanIcon = Utils.findRequiredViewAsType(source, R.id.hero_total_bean_icon, "field 'mHeroTotalBeanIcon'", ImageView.class);
        target.mHeroMoneyTotalView = Utils.findRequiredViewAsType(source, R.id.hero_money_total_view, "field 'mHeroMoneyTotalView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is null only after an earlier unbind(), so a repeated call fails here instead
        // of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHeroBackground = null;
        target.mHeroMoneyTotal = null;
        target.mHeroBeanIcon = null;
        target.mHeroBeanIconAnim = null;
        target.mHeroMoneyMine = null;
        target.mHeroMoneyMineView = null;
        target.mHeroAvatar = null;
        target.mHeroMasterLabel = null;
        target.mHeroName = null;
        target.mHeroTotalBeanIcon = null;
        target.mHeroMoneyTotalView = null;

        // After this the binding holds no reference to the view, and a second unbind() reaches the
        // check above.
        this.target = null;
    }
}
