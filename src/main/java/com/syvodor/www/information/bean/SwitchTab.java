/*
 * Has no fields or methods, so only its type carries meaning wherever an instance is passed.
 */
package com.syvodor.www.information.bean;

public class SwitchTab {
}
