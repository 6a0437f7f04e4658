/*
 * Describes one member list row: identity and display fields, a created_at int, position and type
 * ints, a wealth grade pair held in WealthGradeInfoEntity, and a page_type marker. page_type is
 * the one public field, and only the int constructor sets it; the no-argument constructor leaves
 * it 0. MemberFilter reads getNickname from these rows when searching.
 */
package com.kk.sleep.group.entity;

import com.kk.sleep.model.Grade;

import java.io.Serializable;

public class MemberListEntity implements Serializable {
    private int account_id;
    private String gender;
    private WealthGradeInfoEntity wealth_grade_info;

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setWealth_grade_info(WealthGradeInfoEntity wealth_grade_info) {
        this.wealth_grade_info = wealth_grade_info;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLogo_image_addr(String logo_image_addr) {
        this.logo_image_addr = logo_image_addr;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccount_id() {
        return account_id;
    }

    public String getGender() {
        return gender;
    }

    public WealthGradeInfoEntity getWealth_grade_info() {
        return wealth_grade_info;
    }

    private String nickname;
    private String logo_image_addr;
    private int created_at;
    private int position;
    private int type;
    /**
     * page_type is public and non-final, so code can also overwrite it directly after
     * construction. It has no getter or setter.
     */
    public int page_type;

    public MemberListEntity(int pageType){
        this.page_type = pageType;
    }

    /**
     * Leaves every field at its default: 0 for ints, including page_type, and null for strings and
     * wealth_grade_info.
     */
    public MemberListEntity(){}

    public String getNickname() {
        return nickname;
    }

    public String getLogo_image_addr() {
        return logo_image_addr;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    /**
     * A non-static inner class holding a current and a next Grade. Each instance is tied to an
     * enclosing MemberListEntity, and both grades stay null until set.
     */
    public class WealthGradeInfoEntity implements Serializable{
        public void setNext_wealth_grade(Grade next_wealth_grade) {
            this.next_wealth_grade = next_wealth_grade;
        }

        public void setCurr_wealth_grade(Grade curr_wealth_grade) {
            this.curr_wealth_grade = curr_wealth_grade;
        }

        public Grade getNext_wealth_grade() {
            return next_wealth_grade;
        }

        public Grade getCurr_wealth_grade() {
            return curr_wealth_grade;
        }

        private Grade next_wealth_grade;
        private Grade curr_wealth_grade;
    }
}
