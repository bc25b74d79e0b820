package com.syvodor.www.information.bean.event;

/** A page changed the read state of notices, so the unread counts are to be fetched again. */
public class NoticeUnReadEvent {
}
