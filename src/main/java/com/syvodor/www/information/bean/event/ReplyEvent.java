/*
 * An immutable event that names the comment to answer, that comment's author, and the content the
 * comment belongs to; every field is final and set once by the constructor.
 */
package com.syvodor.www.information.bean.event;

/** A page asks to reply to comment commentId (floor storey) of user toUserName on a content. */
public class ReplyEvent {
    public final String commentId;
    public final int storey;
    public final String toUserId;
    public final String toUserName;
    public final String toUserPic;
    public final String replyId;
    public final String contentTitle;
    public final String contentId;
    public final String categoryCode;
    public final String url;
    public final String linkType;

    /**
     * Parameters follow the field order. Nine String arguments run in a row, so a swapped pair
     * still compiles, and callers must keep this order exactly.
     */
    public ReplyEvent(String commentId, int storey, String toUserId, String toUserName, String toUserPic,
                      String replyId, String contentTitle, String contentId, String categoryCode, String url,
                      String linkType) {
        this.commentId = commentId;
        this.storey = storey;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.toUserPic = toUserPic;
        this.replyId = replyId;
        this.contentTitle = contentTitle;
        this.contentId = contentId;
        this.categoryCode = categoryCode;
        this.url = url;
        this.linkType = linkType;
    }
}
