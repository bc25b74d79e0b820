/*
 * Read-only record of one content item: category, source and union codes, title, link type and
 * source href, status fields, and counters for reads, comments, stars, votes and shares. The class
 * has no setters, so every field is filled by reflection or from inside the class.
 */
package com.syvodor.www.information.bean;

public class Information {

    private String categoryCode;
    private int downvote;
    private long commentTimes;
    /**
     * gmtCreate, gmtModified and sourceTime are longs with no unit fixed here.
     */
    private long gmtCreate;
    private long gmtModified;
    private String id;
    private String linkType;
    /**
     * listComment and listImgs are single Strings, not lists, so any splitting into items happens
     * outside this class.
     */
    private String listComment;
    private String listImgs;
    private long ordid;
    private long readTimes;
    private int redisId;
    private int shared;
    private String sourceCode;
    private String sourceName;
    private long sourceTime;
    private long starTimes;
    private String srcHref;
    private String status;
    private String title;
    private int topStatus;
    private String unionCode;
    /**
     * upvote, downvote and shared are ints, capped at 2147483647, while readTimes, commentTimes
     * and starTimes are longs.
     */
    private int upvote;

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getDownvote() {
        return downvote;
    }

    public long getCommentTimes() {
        return commentTimes;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public String getId() {
        return id;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getListImgs() {
        return listImgs;
    }

    public long getOrdid() {
        return ordid;
    }

    public long getReadTimes() {
        return readTimes;
    }

    public int getRedisId() {
        return redisId;
    }

    public int getShared() {
        return shared;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getSourceTime() {
        return sourceTime;
    }

    public long getStarTimes() {
        return starTimes;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public String getUnionCode() {
        return unionCode;
    }

    public int getUpvote() {
        return upvote;
    }

    public String getSrcHref() {
        return srcHref;
    }

    public String getListComment() {
        return listComment;
    }
}
