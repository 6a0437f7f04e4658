/*
 * Ranking entry that extends User with a position string, an int value and raise, wealth and
 * glamour Grade objects, a nested list of ChartsItem and two reward-percent fields; ChartsModel
 * groups a result string, the caller's own ranking, banners and the rank list.
 */
package com.kk.sleep.model;

import java.util.List;

public class ChartsItem extends User {
    private String pos;
    private int value;
    private int raise;
    private Grade wealth_grade;
    private Grade glamour_grade;
    /**
     * Holds more ChartsItem objects of the same type, so an entry can carry a sub-list.
     */
    private List<ChartsItem> list;
    /**
     * Defaults to 0, separate from rank_reward_percent, which is a double.
     */
    private int show_rank_reward_percent = 0;
    private double rank_reward_percent;

    public int getShow_rank_reward_percent() {
        return show_rank_reward_percent;
    }

    public void setShow_rank_reward_percent(int show_rank_reward_percent) {
        this.show_rank_reward_percent = show_rank_reward_percent;
    }

    public double getRank_reward_percent() {
        return rank_reward_percent;
    }

    public void setRank_reward_percent(double rank_reward_percent) {
        this.rank_reward_percent = rank_reward_percent;
    }

    public Grade getWealth_grade() {
        return wealth_grade;
    }

    /**
     * The setter is named setWealth_grade_info but writes wealth_grade, so setter and getter names
     * do not pair.
     */
    public void setWealth_grade_info(Grade wealth_grade_info) {
        this.wealth_grade = wealth_grade_info;
    }

    public Grade getGlamour_grade() {
        return glamour_grade;
    }

    public void setGlamour_grade(Grade glamour_grade) {
        this.glamour_grade = glamour_grade;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getRaise() {
        return raise;
    }

    public void setRaise(int raise) {
        this.raise = raise;
    }

    public List<ChartsItem> getList() {
        return list;
    }

    public void setList(List<ChartsItem> list) {
        this.list = list;
    }

    /**
     * Two items are equal when their account ids match, regardless of pos, value or grades, so
     * list methods such as contains and indexOf find a user's entry by id alone.
     */
    @Override
    public boolean equals(Object o) {
        return ((ChartsItem) o).getAccount_id() == account_id;
    }

    /**
     * Declared as an inner, non-static class, so creating one needs an enclosing ChartsItem
     * instance.
     */
    public class ChartsModel {
        public String result;
        public ChartsItem my_ranking;
        public List<BannerListItem> banner_list;
        public List<ChartsItem> ranklist;
    }
}
