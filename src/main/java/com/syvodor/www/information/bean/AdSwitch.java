/*
 * Read-only entry of AdIndependentList's position list, with a code, name, show method and int
 * state. Both gmt times are ints, and the class has no setters.
 */
package com.syvodor.www.information.bean;

public class AdSwitch {

    private String code;
    private int gmtCreate;
    private int gmtModified;
    private String name;
    private String showMethod;
    private int state;

    public String getCode() {
        return code;
    }

    public int getGmtCreate() {
        return gmtCreate;
    }

    public int getGmtModified() {
        return gmtModified;
    }

    public String getName() {
        return name;
    }

    public String getShowMethod() {
        return showMethod;
    }

    public int getState() {
        return state;
    }
}
