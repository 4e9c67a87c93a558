// Stand-in for the ad library's AdShowBean: handed over when an ad shows; the app reads nothing from it.
package com.lz.lzadutis.bean;

public class AdShowBean {
}
