/*
 * Butter Knife view binding for RaceHistoryDialog. The constructor looks up twelve views by id in
 * the source view and assigns each to the matching dialog field: the close image, the new image,
 * the title, the caocao, liubei, guanyu and zhangfei text views, the RecyclerView and the four
 * matching _pre_ text views. unbind nulls all twelve, so the dialog no longer holds its views.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class RaceHistoryDialog_ViewBinding<T extends RaceHistoryDialog> implements Unbinder {
    protected T target;

    public RaceHistoryDialog_ViewBinding(T target, View source) {
        // The target is kept so unbind can reach the same fields later.
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view is not of the
        // requested class. A layout edit that drops or retypes one of these views therefore fails
        // when the dialog is bound, not later in setupWindow or showWinRate.
        target.raceHistoryCloseIv = Utils.findRequiredViewAsType(source, R.id.race_history_close_iv, "field 'raceHistoryCloseIv'", ImageView.class);
        target.raceHistoryTitleTv = Utils.findRequiredViewAsType(source, R.id.race_history_title_tv, "field 'raceHistoryTitleTv'", TextView.class);
        target.raceHistoryNewIv = Utils.findRequiredViewAsType(source, R.id.race_history_new_iv, "field 'raceHistoryNewIv'", ImageView.class);
        target.raceHistoryCaocaoTv = Utils.findRequiredViewAsType(source, R.id.race_history_caocao_tv, "field 'raceHistoryCaocaoTv'", TextView.class);
        target.raceHistoryLiubeiTv = Utils.findRequiredViewAsType(source, R.id.race_history_liubei_tv, "field 'raceHistoryLiubeiTv'", TextView.class);
        target.raceHistoryGuanyuTv = Utils.findRequiredViewAsType(source, R.id.race_history_guanyu_tv, "field 'raceHistoryGuanyuTv'", TextView.class);
        target.raceHistoryZhangfeiTv = Utils.findRequiredViewAsType(source, R.id.race_history_zhangfei_tv, "field 'raceHistoryZhangfeiTv'", TextView.class);
        target.raceHistoryRc = Utils.findRequiredViewAsType(source, R.id.race_history_rc, "field 'raceHistoryRc'", RecyclerView.class);
        target.raceHistoryCaocaoPreTv = Utils.findRequiredViewAsType(source, R.id.race_history_caocao_pre_tv, "field 'raceHistoryCaocaoPreTv'", TextView.class);
        target.raceHistoryLiubeiPreTv = Utils.findRequiredViewAsType(source, R.id.race_history_liubei_pre_tv, "field 'raceHistoryLiubeiPreTv'", TextView.class);
        target.raceHistoryGuanyuPreTv = Utils.findRequiredViewAsType(source, R.id.race_history_guanyu_pre_tv, "field 'raceHistoryGuanyuPreTv'", TextView.class);
        target.raceHistoryZhangfeiPreTv = Utils.findRequiredViewAsType(source, R.id.race_history_zhangfei_pre_tv, "field 'raceHistoryZhangfeiPreTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The null check lets unbind run only once; a second call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.raceHistoryCloseIv = null;
        target.raceHistoryTitleTv = null;
        target.raceHistoryNewIv = null;
        target.raceHistoryCaocaoTv = null;
        target.raceHistoryLiubeiTv = null;
        target.raceHistoryGuanyuTv = null;
        target.raceHistoryZhangfeiTv = null;
        target.raceHistoryRc = null;
        target.raceHistoryCaocaoPreTv = null;
        target.raceHistoryLiubeiPreTv = null;
        target.raceHistoryGuanyuPreTv = null;
        target.raceHistoryZhangfeiPreTv = null;
    }
}
