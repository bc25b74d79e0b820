package com.syvodor.www.information.bean.event;

/**
 * Asks the open sign-in and sign-up screens to close when isFinish() is true.
 */
public class FinishEvent {
    /**
     * With false, the event asks no screen to close.
     */
    private final boolean finish;

    public FinishEvent(boolean finish) {
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
