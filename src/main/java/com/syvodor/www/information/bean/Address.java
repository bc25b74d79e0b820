/*
 * Mutable record of one address: consignee name and mobile, province, city, county, street
 * address, a default flag and a long timestamp, all held in public fields.
 */
package com.syvodor.www.information.bean;

public class Address {

    public int id;
    public String userId;
    public String consigneeName;
    public String consigneeMobile;
    public String province;
    public String city;
    public String county;
    public String consigneeAddr;
    public boolean defaultAddr;
    public long timestamp;
}
