/*
 * Bottom sheet that lists string choices. Tapping a row reports its position to the
 * OnStateChosenListener, and the cancel button dismisses. Everything is built in the constructor
 * through initView, so the rows are fixed when the dialog is created. A listener may be attached
 * later, since it is read only at tap time.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kk.sleep.R;

import java.util.List;

public class FeelingStateDialog extends MenuDialog {
    private Context context;
    private List<String> items;
    private OnStateChosenListener listener;

    public FeelingStateDialog(Context context, List<String> items) {
        super(context, R.style.menudialogStyle);
        this.context = context;
        this.items = items;
        initView();
    }

    private void initView() {
        // The array always has two entries, so the switch below takes case 2 and places the window
        // at the bottom, centred horizontally; the null, single and default branches are never
        // reached with this array.
        int gravity[] = {Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM};
        View view = View.inflate(context, R.layout.dailog_feeling_state_choose, null);
        // Requested before setView installs the content, because Android requires window features
        // to be set before the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (gravity == null) {
            window.setGravity(Gravity.CENTER);
        } else {
            switch (gravity.length) {
                case 1:
                    window.setGravity(gravity[0]);
                    break;
                case 2:
                    window.setGravity(gravity[0] | gravity[1]);
                    break;
                case 3:
                    window.setGravity(gravity[0] | gravity[1] | gravity[2]);
                    break;
                case 4:
                    window.setGravity(gravity[0] | gravity[1] | gravity[2] | gravity[3]);
                    break;
                default:
                    window.setGravity(Gravity.CENTER);
                    break;
            }
        }
        // Full width and content height, applied together with the window animation by
        // setAttributes below.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dailogstyle);
        window.setAttributes(params);

        ListView stateList = (ListView) view.findViewById(R.id.choose_feeling_state_list);
        // items is copied into an array here, so later changes to the caller's list do not reach
        // the adapter.
        stateList.setAdapter(new ArrayAdapter<String>(context, R.layout.item_list_textview, items.toArray(new String[items.size()])));

        view.findViewById(R.id.choose_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Picking a row does not dismiss the dialog; that is left to the listener, and position
        // indexes items as passed to the constructor.
        stateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener != null){
                    listener.onStateChosen(view,position);
                }
            }
        });
    }

    public void setListener(OnStateChosenListener listener) {
        this.listener = listener;
    }

    /**
     * v is the tapped row view and position its index in the list.
     */
    public interface OnStateChosenListener{
        void onStateChosen(View v, int position);
    }
}
