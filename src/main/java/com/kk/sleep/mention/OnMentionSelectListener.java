/*
 * Callback that receives the user chosen from the mention search.
 */
package com.kk.sleep.mention;

public interface OnMentionSelectListener {
    void onMentionSelected(MentionUser mentionUser);
}
