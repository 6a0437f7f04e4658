/*
 * The account fields a mention needs: ID, avatar, nickname and gender.
 */
package com.kk.sleep.mention;

public interface MentionUser {
    int getAccountId();
    String getAccountAvatar();
    String getNickname();
    String getGender();
}
