package com.kk.sleep.model;

import java.util.List;

/**
 * The reward tasks of the square: the pinned ones and the page of the others.
 */
public class RewardList {

    private int code;
    private RewardData data;

    public RewardData getData() {
        return data;
    }

    public static class RewardData {

        private List<Reward> top_task_list;
        private List<Reward> task_list;

        public List<Reward> getTop_task_list() {
            return top_task_list;
        }

        public List<Reward> getTask_list() {
            return task_list;
        }
    }

    public static class RewardItem {
        public int code;
        public Reward data;
    }
}
