/*
 * Bundles the per-vote results with the final lists of dead player ids and of ids going to a PK,
 * so they can be passed as one Serializable object.
 */
package com.kk.sleep.game.spy.model;

import java.io.Serializable;
import java.util.List;

public class VoteResultMessageWrapper implements Serializable {

    private List<SpyGameSocketMessage.VoteResult> mVoteResult;
    //最终死亡idList
    private List<Integer> mDeadIdList;
    //最终pkList
    private List<Integer> mPKIdList;

    /**
     * The second argument is stored as the dead-id list. The PK list can only be set here, since
     * it has no setter.
     */
    public VoteResultMessageWrapper(List<SpyGameSocketMessage.VoteResult> mVoteResult, List<Integer> mKillIdList, List<Integer> mPKIdList) {
        this.mVoteResult = mVoteResult;
        this.mDeadIdList = mKillIdList;
        this.mPKIdList = mPKIdList;
    }

    public List<Integer> getPKIdList() {
        return mPKIdList;
    }

    public List<Integer> getDeadIdList() {
        return mDeadIdList;
    }

    public void setDeadIdList(List<Integer> mDeadIdList) {
        this.mDeadIdList = mDeadIdList;
    }

    public List<SpyGameSocketMessage.VoteResult> getVoteResult() {
        return mVoteResult;
    }

    public void setVoteResult(List<SpyGameSocketMessage.VoteResult> mVoteResult) {
        this.mVoteResult = mVoteResult;
    }
}
