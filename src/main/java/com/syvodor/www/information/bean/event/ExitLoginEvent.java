package com.syvodor.www.information.bean.event;

/** The user signed out. */
public class ExitLoginEvent {
}
