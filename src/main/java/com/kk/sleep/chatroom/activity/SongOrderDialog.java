/*
 * Bottom dialog for choosing songs in a room. It hosts two child fragments, a song selector and an
 * order list, switched by a radio tab group, plus a search bar that takes the tab bar's place.
 * Typing is debounced: each change cancels the pending search and reposts it on the root view 600
 * ms later, while empty text reloads the full list instead. initViews runs from onActivityCreated,
 * and onStart then clears the search text and selects the song tab. The dialog listens on the
 * event bus while attached, reacting to events 59 and 98.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseDialogFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ScreenUtils;

import de.greenrobot.event.Subscribe;

public class SongOrderDialog extends BaseDialogFragment implements TextWatcher,
    View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  private View rootView;
  private View searchBar;
  private View searchButton;
  private View tabBar;
  private View cancelButton;
  private EditText searchEditText;
  private SongSelectFragment songSelectFragment;
  private SongOrderFragment songOrderFragment;
  private RadioGroup tabGroup;
  private int roomId;
  private int songCount;
  private int anchorUserId;
  /**
   * Reads the trimmed text when it runs, not when it is posted, so only the text present after 600
   * ms without typing is searched.
   */
  private Runnable searchRunnable = new Runnable() {
    @Override
    public void run() {
      String key = searchEditText.getText().toString().trim();
      songSelectFragment.searchSongs(key);
    }
  };

  /**
   * Only anchors see the order-count badge.
   */
  private boolean isAnchor;

  public static SongOrderDialog newInstance(int roomId, int songCount, boolean isAnchor,
      int anchorUserId) {
    Bundle arg = new Bundle();
    arg.putInt("roomId", roomId);
    arg.putInt("songCount", songCount);
    arg.putBoolean("isAnchor", isAnchor);
    arg.putInt("anchorUserId", anchorUserId);
    SongOrderDialog fragment = new SongOrderDialog();
    fragment.setArguments(arg);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_song_choose, null, false);
    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }

  private void initViews() {
    // The guard keeps the dialog from registering twice if initViews runs again.
    if (!EventBusHelper.isRegistered(this)) {
      EventBusHelper.register(this);
    }

    // Without arguments the fields keep 0 and false, so the badge stays hidden.
    if (getArguments() != null) {
      roomId = getArguments().getInt("roomId");
      songCount = getArguments().getInt("songCount");
      isAnchor = getArguments().getBoolean("isAnchor");
      anchorUserId = getArguments().getInt("anchorUserId");
    }

    TextView tipView = (TextView) rootView.findViewById(R.id.order_cnt);
    if (isAnchor) {
      if (songCount == 0) {
        tipView.setVisibility(View.GONE);
      } else if (songCount > 0
          && songCount < 99) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(songCount + "");
      } else {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText("99+");
      }
    } else {
      tipView.setVisibility(View.GONE);
    }

    searchButton = rootView.findViewById(R.id.search_song);
    searchButton.setOnClickListener(this);
    searchBar = rootView.findViewById(R.id.search_bar);
    tabBar = rootView.findViewById(R.id.tab_bar);

    cancelButton = rootView.findViewById(R.id.cancel);
    cancelButton.setOnClickListener(this);

    searchEditText = (EditText) rootView.findViewById(R.id.search_content);
    searchEditText.addTextChangedListener(this);

    FragmentManager fm = getChildFragmentManager();
    // Fragments the child manager has already restored are found by tag and reused, so no
    // duplicate is added to the frame.
    songSelectFragment =
        (SongSelectFragment) fm.findFragmentByTag(SongSelectFragment.class.getSimpleName());
    if (songSelectFragment == null) {
      songSelectFragment = SongSelectFragment.newInstance(isAnchor, anchorUserId, roomId);
    }
    songOrderFragment =
        (SongOrderFragment) fm.findFragmentByTag(SongOrderFragment.class.getSimpleName());
    if (songOrderFragment == null) {
      songOrderFragment = SongOrderFragment.newInstance(roomId, isAnchor);
    }

    // Both fragments share one frame, and onCheckedChanged decides which is shown.
    FragmentTransaction transaction = fm.beginTransaction();
    if (!songSelectFragment.isAdded()) {
      transaction.add(R.id.fragment_frame, songSelectFragment,
          SongSelectFragment.class.getSimpleName());
    }
    if (!songOrderFragment.isAdded()) {
      transaction.add(R.id.fragment_frame, songOrderFragment,
          SongOrderFragment.class.getSimpleName());
    }
    transaction.commitAllowingStateLoss();

    tabGroup = (RadioGroup) rootView.findViewById(R.id.tab_group);
    tabGroup.setOnCheckedChangeListener(this);
  }

  @Override public void onStart() {
    super.onStart();
    setupWindow();
    // Clearing the text fires onTextChanged with empty text, which cancels any pending search and
    // reloads the list. check fires the tab listener only if the song tab was not already checked.
    searchEditText.setText("");
    tabGroup.check(R.id.song_list);
  }

  private void setupWindow() {
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    window.setGravity(Gravity.BOTTOM);
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    // The dim flag is removed from the attributes object taken from the window above.
    lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
  }

  @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    return enter ? AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter)
        : AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_song:
        // The song tab is forced on so that search results appear in the select fragment.
        Analytics.onEvent(getContext(), R.string.V300_live_choosesong_searchclick);
        searchEditText.requestFocus();
        ScreenUtils.showKeyboard(getContext(), searchEditText);
        searchBar.setVisibility(View.VISIBLE);
        tabBar.setVisibility(View.GONE);
        songSelectFragment.setHintText("搜索歌曲");
        tabGroup.check(R.id.song_list);
        break;
      case R.id.cancel:
        // Clearing the text also removes any pending search through onTextChanged before the tab
        // bar returns.
        searchEditText.setText("");
        ScreenUtils.hideKeyboard(getContext(), searchEditText);
        searchBar.setVisibility(View.GONE);
        tabBar.setVisibility(View.VISIBLE);
        songSelectFragment.setHintText("以下是主播会唱的歌");
        songSelectFragment.updateList();
        break;
    }
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    switch (checkedId) {
      case R.id.song_list:
        transaction.show(songSelectFragment);
        transaction.hide(songOrderFragment);
        transaction.commitAllowingStateLoss();
        break;
      case R.id.order_list:
        transaction.show(songOrderFragment);
        transaction.hide(songSelectFragment);
        transaction.commitAllowingStateLoss();
        break;
    }
  }


  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Every change removes the pending search first. For example, typing "abc" quickly posts three
    // times, but only the last post runs, 600 ms after the final key.
    rootView.removeCallbacks(searchRunnable);
    if (s != null && s.length() > 0) {
      rootView.postDelayed(searchRunnable, 600);
    } else {
      songSelectFragment.updateList();
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Subscribe public void onEventMainThread(EventMessage eventMessage) {
    switch (eventMessage.type) {
      // Event 59 opens search as if the button were tapped; event 98 closes the dialog.
      case 59:
        // performClick runs the same path as tapping the search button, including the analytics
        // event.
        searchButton.performClick();
        break;
      case 98:
        dismissAllowingStateLoss();
        break;
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    // Unregistering happens in both onDetach and onDestroy, and the isRegistered check makes the
    // second call do nothing.
    if (EventBusHelper.isRegistered(this)) {
      EventBusHelper.unregister(this);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (EventBusHelper.isRegistered(this)) {
      EventBusHelper.unregister(this);
    }
  }
}
