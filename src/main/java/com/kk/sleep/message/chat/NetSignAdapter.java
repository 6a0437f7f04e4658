/*
 * Shows network sign system messages in a list. The first <click>…</click> section of a message
 * becomes an underlined, tappable SignLinkSpan carrying the item's link and sentinel key. Items of
 * type 0 use the sign layout, and any other type shows the same update prompt as the helper list.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByNetSign;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetSignAdapter extends BaseListAdapter<MessageSysItemByNetSign> {

	public NetSignAdapter(Context context, List<MessageSysItemByNetSign> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, MessageSysItemByNetSign info, int type) {
		switch (type) {
		case R.layout.item_list_net_sign:
			TextView txContent1 = (TextView) findView(convertView, R.id.sys_net_sign_content);
			TextView txTime1 = (TextView) findView(convertView, R.id.sys_net_sign_time);
			
			String str = info.getBodyMessage();
			// The non-greedy match captures each tag pair separately, and only the first capture
			// is used.
			Pattern p = Pattern.compile("<click>(.*?)</click>");
			Matcher m = p.matcher(str);
			
			List<java.lang.String> list = new ArrayList<java.lang.String>();
			while(m.find()){
				list.add(m.group(1));
			}
			
			// 取第一个 <click> 标签内的文字做成可点击的链接
			if(!list.isEmpty()){
				String linkStr = list.get(0);
				if(!StringUtils.isEmpty(linkStr)){
					SpannableString spanableInfo = new SpannableString(linkStr);
					SignLinkSpan span = new SignLinkSpan(context, info.getLink(),info.getSentinel_key());
					
					spanableInfo.setSpan(span, 0, linkStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					spanableInfo.setSpan(new UnderlineSpan(), 0, linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// Pattern.quote makes the tag and its text match literally, and a limit of -1
					// keeps empty pieces. So "Tap <click>here</click>" still splits into two
					// parts, "Tap " and "".
					String[] withOutLinkStrings = str.split(Pattern.quote("<click>"+linkStr+"</click>"), -1);
					
					// Two parts means the tagged text occurs once, so the span goes between them,
					// and LinkMovementMethod lets the TextView pass taps to it. A repeated tag
					// gives more parts, and then every tag is replaced by the first link text as
					// plain, untappable text.
					if(withOutLinkStrings.length == 2){
						txContent1.setText("");
						txContent1.append(withOutLinkStrings[0]);
						txContent1.append(spanableInfo);
						txContent1.append(withOutLinkStrings[1]);
							
						txContent1.setMovementMethod(LinkMovementMethod.getInstance());
					}else {
						str = str.replaceAll("<click>(.*?)</click>", spanableInfo.toString());
						txContent1.setText(str);
					}
				}else {
					// When StringUtils reports the first link text empty, every tag pair is
					// replaced by it, removing the tagged sections.
					str = str.replaceAll("<click>(.*?)</click>", linkStr);
					txContent1.setText(str);
				}
			}else {
				txContent1.setText(str);
			}
			
			txTime1.setText(TimeUtils.formatDateMinute(info.getPush_at()));
			break;
		default:
			TextView txContent2 = (TextView) findView(convertView, R.id.sys_chat_content);
			txContent2.setText(Html.fromHtml("当前版本暂不支持查看此消息，请<font color = \""
					+ ImageUtils.getColorHex(R.color.com_night_blue_text_color) + "\">更新版本</font>后查看"));
			bindClick(txContent2, null);
			TextView txTime2 = (TextView) findView(convertView, R.id.sys_chat_time);
			break;
		}
		return convertView;
	}

	@Override
	public int getItemLayoutId(MessageSysItemByNetSign item, int position) {
		int type;
		switch (item.getType()) {
		case 0:
			type = R.layout.item_list_net_sign;
			break;
		default:
			type = R.layout.item_list_helperchat_update;
			break;
		}
		return type;
	}

	@Override
	public int getLayoutTypeCount() {
		return 2;
	}
}
