/*
 * Holds one reply: its author, the user it answers, the comment and content it belongs to, its
 * storey, the text and the reply time. The constructor sets all twelve fields at once, and each
 * field has a setter. There are no getters, so values leave the object only by reflection or from
 * inside the class.
 */
package com.syvodor.www.information.bean;

/**
 * 描述:回复评论
 */
public class Reply {
    private String id;
    private String commentId;
    private int storey;
    private String userId;
    private String userName;
    private String userPic;
    private String toUserId;
    private String toUserName;
    private String toUserPic;
    private String contentId;
    private String replyContent;
    private long replyTime;

    /**
     * Arguments are positional, and many adjacent ones are Strings, so swapping userId with
     * toUserId still compiles. The order is id, commentId, storey, the three author fields, the
     * three target fields, contentId, replyContent, then replyTime.
     */
    public Reply(String id, String commentId, int storey, String userId, String userName, String userPic, String toUserId, String toUserName, String toUserPic, String contentId, String replyContent, long replyTime) {
        this.id = id;
        this.commentId = commentId;
        this.storey = storey;
        this.userId = userId;
        this.userName = userName;
        this.userPic = userPic;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.toUserPic = toUserPic;
        this.contentId = contentId;
        this.replyContent = replyContent;
        this.replyTime = replyTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setStorey(int storey) {
        this.storey = storey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setToUserPic(String toUserPic) {
        this.toUserPic = toUserPic;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
