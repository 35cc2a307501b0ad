package com.evlarix.bsbdj.entity;

import java.io.Serializable;

public class Reply implements Serializable {
    private static final long serialVersionUID = 1L;

    private String commentId;
    private String content;
    private AuthorEntity owner;
    private AuthorEntity replyTo;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AuthorEntity getOwner() {
        return owner;
    }

    public void setOwner(AuthorEntity owner) {
        this.owner = owner;
    }

    public AuthorEntity getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(AuthorEntity replyTo) {
        this.replyTo = replyTo;
    }
}
