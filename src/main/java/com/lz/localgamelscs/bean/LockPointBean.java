package com.lz.localgamelscs.bean;

/**
 * An entry of the app config's locked_points.
 */
public class LockPointBean {
    private String scene;

    public String getScene() {
        return scene;
    }
}
