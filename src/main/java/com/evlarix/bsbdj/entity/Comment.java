package com.evlarix.bsbdj.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String commentId;
    private String uid;
    private int isPostOwner;
    private int createdAt;
    private String createdAtHm;
    private int postFloorIdx;
    private String content;
    private int cntLike;
    private int isLike;
    private int remain;
    private int isMarked;
    private int price;
    private String address;
    private String postId;
    private String title;
    private AuthorEntity owner;
    private ArrayList<Activity2> activityWinners;
    private ArrayList<Reply> replies;
    private ArrayList<CommentImage> actions;
    private AccompanyRecord audio;
    private Marking marking;
    private Complaint complaint;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsPostOwner() {
        return isPostOwner;
    }

    public void setIsPostOwner(int isPostOwner) {
        this.isPostOwner = isPostOwner;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public int getPostFloorIdx() {
        return postFloorIdx;
    }

    public void setPostFloorIdx(int postFloorIdx) {
        this.postFloorIdx = postFloorIdx;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCntLike() {
        return cntLike;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(int isMarked) {
        this.isMarked = isMarked;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /** Whether the asker rated the answer: the same value as isMarked (the server's "is_marked"). */
    public int getEvaluateStatus() {
        return isMarked;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.isMarked = evaluateStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AuthorEntity getOwner() {
        return owner;
    }

    public void setOwner(AuthorEntity owner) {
        this.owner = owner;
    }

    public ArrayList<Activity2> getActivityWinners() {
        return activityWinners;
    }

    public void setActivityWinners(ArrayList<Activity2> activityWinners) {
        this.activityWinners = activityWinners;
    }

    public ArrayList<Reply> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<Reply> replies) {
        this.replies = replies;
    }

    public ArrayList<CommentImage> getActions() {
        return actions;
    }

    public void setActions(ArrayList<CommentImage> actions) {
        this.actions = actions;
    }

    public AccompanyRecord getAudio() {
        return audio;
    }

    public void setAudio(AccompanyRecord audio) {
        this.audio = audio;
    }

    public Marking getMarking() {
        return marking;
    }

    /** The asker's rating; the appeal on it (getComplaint) is read from it: a bad rating can be appealed, its marks are the tags and reasons. */
    public void setMarking(Marking marking) {
        this.marking = marking;
        complaint = new Complaint();
        complaint.setComplainable(marking.isBadMarking());
        complaint.setComplained(marking.isAppeal());
        if (marking.getMarks() != null) {
            complaint.setReasonIds(marking.getMarks());
            for (ChatTag mark : marking.getMarks()) complaint.getTags().add(mark.getMark());
        }
    }

    public Complaint getComplaint() {
        return complaint;
    }

    public void setComplaint(Complaint complaint) {
        this.complaint = complaint;
    }

    /** The comment id; the numeric id as text when there is no comment id. */
    public String getId() {
        return commentId != null && !commentId.isEmpty() ? commentId : String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return uid;
    }

    /** The one who wrote the comment. */
    public AuthorEntity getUser() {
        return owner;
    }

    public AccompanyRecord getAccompanyRecord() {
        return audio;
    }

    /** The pictures of the comment. */
    public ArrayList<CommentImage> getImages() {
        return actions;
    }

    public static class Complaint implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean complainable;
        private boolean complained;
        private ArrayList<String> tags = new ArrayList<>();
        private ArrayList<ChatTag> reasonIds = new ArrayList<>();

        public boolean isComplainable() {
            return complainable;
        }

        public void setComplainable(boolean complainable) {
            this.complainable = complainable;
        }

        public boolean isComplained() {
            return complained;
        }

        public void setComplained(boolean complained) {
            this.complained = complained;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public ArrayList<ChatTag> getReasonIds() {
            return reasonIds;
        }

        public void setReasonIds(ArrayList<ChatTag> reasonIds) {
            this.reasonIds = reasonIds;
        }

        public boolean canComplain() {
            return complainable;
        }
    }
}
