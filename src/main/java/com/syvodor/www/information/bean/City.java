/*
 * One city entry with a province code, its own code, a name and sort letters, all public.
 */
package com.syvodor.www.information.bean;

public class City {

    public int id;
    public String provincecode;
    public String code;
    public String name;
    public String sortLetters;
}
