/*
 * Read-only from outside: it has getters only, so whatever creates it fills the fields, and any
 * field left unfilled stays null or 0. The option list in particular may be null, so callers
 * should check it before iterating.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 投票：标题、状态、截止时间（yyyy-MM-dd HH:mm:ss）和各选项
 */
public class VoteInfoBean implements Serializable {
    private String voteId;
    private String voteTitle;
    private int voteState;
    private int isVote;
    private int voteType;
    private int voteCount;
    /**
     * Kept as text and never parsed here; comparing it with the current time needs a parse in that
     * pattern.
     */
    private String endTime;
    private List<VoteOptionBean> voteInfoBeanList;

    public String getVoteId() {
        return voteId;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public int getVoteState() {
        return voteState;
    }

    public int getIsVote() {
        return isVote;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<VoteOptionBean> getVoteInfoBeanList() {
        return voteInfoBeanList;
    }

    /**
     * One option with its own vote count; nothing here ties these counts to the outer voteCount.
     */
    public static class VoteOptionBean implements Serializable {
        private String optionID;
        private String optionName;
        private int voteCount;
        private String imageUrl;

        public String getOptionID() {
            return optionID;
        }

        public String getOptionName() {
            return optionName;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
