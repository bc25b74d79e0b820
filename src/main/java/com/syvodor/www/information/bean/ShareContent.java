/*
 * All fields are static, so any assignment replaces the value for every reader in the process, and
 * no instance keeps its own copy.
 */
package com.syvodor.www.information.bean;

 public class ShareContent {

     public static String title;

     public static String text;

     public static String imageUrl;

     public static String url;

     public static String musicUrl;

     public static String videoUrl;

 }
