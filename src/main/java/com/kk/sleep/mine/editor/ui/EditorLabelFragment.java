/*
 * Lets the current user pick up to nine tags from a grid and save them. initData builds the
 * EditorLabelBiz and an empty selectedTags list, then asks it to load tags. showTagList seeds
 * selectedTags with the user's existing tags and binds the grid, and the click listener toggles
 * tags in and out of that list. The right title button sends the selection as a bracketed id list,
 * and onTagsSaved copies selectedTags into the cached user before popping the fragment.
 */
package com.kk.sleep.mine.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.mine.editor.biz.EditorLabelBiz;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑标签
 *
 */
public class EditorLabelFragment extends ShowLoadingTitleBarFragment {
    private GridView labelGrid;

    /**
     * Holds the current selection: the grid's checked states and the saved id list are both
     * derived from it, and membership checks use Tag.equals.
     */
    private List<Tag> selectedTags;
    private EditorLabelBiz presenter;
    /**
     * Cached current user, whose tag list seeds the initial selection and is overwritten after a
     * successful save.
     */
    private User user;
    private EditorActivity editorActivity;

    public static EditorLabelFragment newInstance() {
        return new EditorLabelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_label, container, false);
    }

    @Override
    protected void findView(View rootView) {
        labelGrid = (GridView) rootView.findViewById(R.id.label_list);
    }

    @Override
    protected void initData() {
        setTitleContent("选择标签");

        presenter = new EditorLabelBiz(mActivity, this);
        setTabRightBtnDrawable(R.drawable.yes_btn_selector);

        // Created before loadTags is started so that showTagList and the click listener have a
        // list to add to.
        selectedTags = new ArrayList<>();
        editorActivity = (EditorActivity) getActivity();

        user = SleepApplication.getInstance().getCurrentUser();

        //加载全部标签

        presenter.loadTags();
    }

    @Override
    protected void setListener() {
        labelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                CheckedTextView imageView = (CheckedTextView) view.findViewById(R.id.label_iamge_view);
                // The cell's own checked flag decides add or remove; it matches selectedTags
                // because bindView sets it from that list.
                if (!imageView.isChecked()) {
                    // Caps the selection at nine: with nine tags chosen, a tenth tap leaves the
                    // cell unchecked and only shows a toast. Unchecking is never limited.
                    if (selectedTags.size() < 9) {
                        imageView.setChecked(true);
                        selectedTags.add((Tag) parent.getAdapter().getItem(position));
                    } else {
                        showToast("最多只能选择九个标签哟~");
                    }

                } else {
                    imageView.setChecked(false);
                    // Removal relies on Tag.equals, so an equal Tag instance that came from the
                    // user's own tag list is removed too.
                    selectedTags.remove(parent.getAdapter().getItem(position));
                }
            }
        });
    }

    @Override
    protected void onTabRightClick(View view) {
        // The minimum of three applies only when the app mode is "mode_sleep"; in any other mode
        // even an empty selection is submitted, as "[]".
        if ("mode_sleep".equals(SleepApplication.getInstance().getMode()) && selectedTags.size() < 3) {
            showToast("必须选择三个标签才可提交修改");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("tag_id_list", buildTagIdList());
            showLoading("正在保存", false);
            presenter.updateUserInfo(params);
        }
    }

    /**
     * Builds a bracketed, comma-separated id list in selection order; for example, ids 3 and 7
     * give "[3,7,]", and the replace strips the trailing comma to make "[3,7]". An empty selection
     * gives "[]".
     */
    private String buildTagIdList() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (Tag selectedTag : selectedTags) {
            builder.append(selectedTag.getTag_id() + ",");
        }
        builder.append("]");

        return builder.toString().replace(",]", "]");
    }

    public void showTagList(List<Tag> tagList) {
        // Tags the user already has are seeded into selectedTags before any cell is bound.
        for (Tag tag : tagList) {
            // Matches against the user's tags with Tag.equals; the second check keeps duplicates
            // out if this method runs again on an already seeded list.
            if (user.getTag().contains(tag) && !selectedTags.contains(tag)) selectedTags.add(tag);
        }
        labelGrid.setAdapter(new CommonListAdapter<Tag>(mActivity, tagList, R.layout.item_label_selected) {
            @Override
            public void bindView(ViewHolder holder, Tag obj, int position) {
                CheckedTextView imageView = (CheckedTextView) holder.findView(R.id.label_iamge_view);
                imageView.setText(obj.getTag_name());

                // The checked state follows selectedTags, so a recycled cell shows its own tag's state.
                imageView.setChecked(selectedTags.contains(obj));
            }
        });
    }

    /**
     * Clears and refills the cached user's tag list from the current selection, then hides the
     * loader and leaves the screen.
     */
    public void onTagsSaved(User user) {
        //修改成功 修改本地
        this.user.getTag().clear();
        this.user.getTag().addAll(selectedTags);
        hideLoading();
        FragmentUtils.popBack(getFragmentManager());
    }

    @Override
    public boolean requestNetError(int errorCode) {
        return super.requestNetError(errorCode);
    }
}
