/*
 * One entry of a glamour ranking list, holding the ranked value, its position, profile details and
 * a Grade; it carries data only.
 */
package com.kk.sleep.model.chatroom;

import com.kk.sleep.model.Grade;

public class GlamourRank {
    public int value;
    public String nickname;
    public String age;
    public String zodiac;
    public String logo_image_addr;
    public Grade glamour_grade;
    public String gender;
    public String type;
    public int account_id;
    public int pos;
    public int raise;
    public String audio_addr;
    public String logo_thumb_image_addr;
}
