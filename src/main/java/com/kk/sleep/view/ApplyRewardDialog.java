/*
 * Collects a comment of at least seven characters for a reward application and hands it to an
 * OnRewardListener. create builds the dialog, setListener attaches the callback, and onCreate lays
 * the window out full width and centred, with a counter under the input limited to 50. The close
 * icon and OK button each log an analytics event. The dialog never dismisses itself, leaving that
 * and clearComment to the listener's owner.
 */
package com.kk.sleep.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

import java.lang.reflect.Field;

public class ApplyRewardDialog extends Dialog implements View.OnClickListener {

    private Button okButton;
    private ImageView closeButton;
    private EmojiconEditText commentInput;
    private TextView countText;
    private Context context;
    private OnRewardListener listener;

    private ApplyRewardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Reflective lookup of the menu-key flag; if the field is missing the exception is printed
        // and setCanceledOnTouchOutside in the same try block is skipped as well.
        try {
            Field flag_needs_menu_key = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            getWindow().addFlags(flag_needs_menu_key.getInt(null));
            setCanceledOnTouchOutside(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.apply_reward_dialog);

        // Size and gravity are applied after setContentView, so they act on the window that now
        // holds the layout.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        okButton = (Button) findViewById(R.id.apply_reward_ok_btn);
        closeButton = (ImageView) findViewById(R.id.apply_reward_close_iv);
        commentInput = (EmojiconEditText) findViewById(R.id.apply_reward_comment_et);
        countText = (TextView) findViewById(R.id.apply_reward_content_count_tv);

        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The counter view, the limit 50 and the false flag are all passed to TextLimiter, which
        // decides how they are used.
        TextLimiter.setTextLimit(commentInput, countText, 50,false);
    }

    public static ApplyRewardDialog create(final Context context) {
        return new ApplyRewardDialog(context, R.style.menudialogStyle);
    }

    public void setListener(OnRewardListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before onCreate has run, since commentInput is only looked up there.
     */
    public void clearComment(){
        if(commentInput != null){
            commentInput.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_reward_close_iv:
                if(listener != null){
                    listener.onClose();
                }
				 //自定义属性
				Analytics.onEvent(context,"V181_Offerarewardground_signuppopclose_click");
                break;
            case R.id.apply_reward_ok_btn:
                String comment = commentInput.getText().toString().trim();
                // Newlines are stripped only for the emptiness check; the length test and the
                // submitted text still use the trimmed comment with its inner newlines, e.g.
                // "a\n\nbcdef" has length 8, passes and is submitted with both newlines.
                String temp = comment.replace("\n","");
                if(StringUtils.isEmpty(temp)){
                    Toast.makeText(context, R.string.apply_reward_num_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // Fewer than 7 characters shows the same tip as an empty comment: "abcdef" (6)
                    // is refused, "abcdefg" (7) goes to onSubmit.
                    if(comment.length() < 7){
                        Toast.makeText(context, R.string.apply_reward_num_tip, Toast.LENGTH_SHORT).show();
                    } else {
                        if(listener != null){
                            listener.onSubmit(comment);
                        }
                    }
                }
				// Logged on every OK tap, whether or not the comment passed the checks above.
				Analytics.onEvent(context,"V181_Offerarewardground_signuppopsuccess_click");
                break;
        }
    }

    /**
     * onSubmit receives the trimmed comment that passed both checks; onClose is called when the
     * close icon is tapped.
     */
    public interface OnRewardListener{
        void onSubmit(String content);
        void onClose();
    }
}
