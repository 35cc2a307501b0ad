package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Comment;

import java.util.ArrayList;

/** One page of a question's answers. */
public class AnswerListResp implements ApiEntity {
    private ArrayList<Comment> answers;

    public ArrayList<Comment> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Comment> answers) {
        this.answers = answers;
    }
}
