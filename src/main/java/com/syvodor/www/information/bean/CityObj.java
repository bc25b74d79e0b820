/*
 * Wraps a list of City entries in the public RECORDS field, which is null until assigned.
 */
package com.syvodor.www.information.bean;

import java.util.List;

public class CityObj {

    public List<City> RECORDS;

}
