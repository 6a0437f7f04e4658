/*
 * Lifecycle template for emoji pages: subclasses fill in the abstract hooks, and this class calls
 * them from the fragment callbacks. initContext runs on attach, and the content view is built once
 * in onCreateView. State goes to saveState, and cleanup goes to releaseResources on detach.
 * emojiEditCallback is the listener pages report selections to, and updateEmojiHeight is the hook
 * an adapter calls to resize a page.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseEmojiFragment extends Fragment {

    protected View rootView;
    protected EmojiSelectListener emojiEditCallback;

    protected abstract void initContext(Context context);

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle arguments, Bundle savedInstanceState);

    protected abstract void restoreArguments(Bundle arguments, Bundle savedInstanceState);

    protected abstract void setupView(View fragmentView);

    protected abstract void setupData(Bundle arguments, Bundle savedInstanceState);

    protected abstract void saveState(Bundle outState);

    protected abstract void releaseResources();

    protected abstract void updateEmojiHeight(int newHeight);

    public void setEmojiEditCallback(EmojiSelectListener emojiEditCallback) {
        this.emojiEditCallback = emojiEditCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and cached; later calls return the same view without rerunning
        // the hooks, so setup happens only the first time.
        if (rootView == null) {
            Bundle arguments = getArguments();
            rootView = createContentView(inflater, container, arguments, savedInstanceState);
            // setupView sees the new view before arguments are restored, and setupData runs last
            // with both in place.
            setupView(rootView);
            restoreArguments(arguments, savedInstanceState);
            setupData(arguments, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleanup runs on detach; onDestroyView leaves rootView in place.
        releaseResources();
    }
}
