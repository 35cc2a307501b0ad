package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Vote;

public class VoteDataResult implements ApiEntity {
    private Vote vote;

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }
}
