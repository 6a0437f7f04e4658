package com.kk.sleep.mine.propmarket.use;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.FragmentUtils;

/**
 * activity for using props
 *
 */
public class PropUseActivity extends BaseWorkerShowFragmentActivity {

	@Override
	protected void initData() {
		// The key must match the extra set by the caller that starts this activity.
		PropInfoData.PropInfo propInfo = (PropInfoData.PropInfo) getIntent().getSerializableExtra("to_use_prop_info");

		if (propInfo == null) {
			showToast("道具信息不足");
			finish();
		}
		else {
			int useType = propInfo.getUse_type();
			// These cases must match the use_types that MakeupPropUseFragment.startUseProp
			// handles; 3 is the loudspeaker's own screen. Unknown types show an upgrade prompt and close.
			switch (useType) {
				case 1:
				case 2:
				case 5:
				case 6:
				case 7:
					FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), MakeupPropUseFragment.newInstance(propInfo));
					break;
				case 3:
					TrumpetUseFragment trumpet = new TrumpetUseFragment();
					trumpet.setArguments(getIntent().getExtras());
					FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), trumpet);
					break;
				default:
					showToast("当前版本过低，请升级最新版本～");
					finish();
					break;
			}
		}
	}

}
