package com.syvodor.www.information.bean.event;

/** A page asks its web screen to close. */
public class FinishWeb {
    /**
     * Set once; read the field directly, as there is no getter.
     */
    public final boolean isClosed;

    public FinishWeb(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
