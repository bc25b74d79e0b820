/*
 * Holds one comment: its author, its text, praise and reply counts, reply data, publish time and a
 * praise flag. Every field has both a setter and a getter, so the constructor only seeds the
 * identity and text, and the remaining values arrive later through the setters.
 */
package com.syvodor.www.information.bean;

public class Comment {
    private String id;//评论Id
    private String userId;//用户Id
    private String userName;//用户名
    private String userPic;//用户图片
    private int praiseTotal;//点赞总数
    private int replyTotal;//回复评论总数
    private String commentContent;//评论内容
    /**
     * Typed as Object, so callers must cast it to whatever shape the reply data has, and nothing
     * in this class checks that shape.
     */
    private Object commentsReplyList;//回复评论的内容
    private long publishTime;//发表时间
    private boolean praise;//是否点赞

    /**
     * Fields not passed here keep Java defaults: praiseTotal and replyTotal are 0, praise is
     * false, publishTime is 0 and commentsReplyList is null.
     */
    public Comment(String id, String userId, String userName, String userPic, String commentContent) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userPic = userPic;
        this.commentContent = commentContent;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Counts are stored as given, and negative values are not rejected.
     */
    public void setPraiseTotal(int praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentsReplyList(Object commentsReplyList) {
        this.commentsReplyList = commentsReplyList;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getId() {
        return this.id;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserPic() {
        return this.userPic;
    }

    public int getPraiseTotal() {
        return this.praiseTotal;
    }

    public int getReplyTotal() {
        return this.replyTotal;
    }

    public String getCommentContent() {
        return this.commentContent;
    }

    public Object getCommentsReplyList() {
        return this.commentsReplyList;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public boolean isPraise() {
        return this.praise;
    }
}
