package com.lz.localgamelscs.interfac;

/**
 * Reports the result of a quiz level: passed once, failed on every wrong attempt.
 */
public interface IOnLevelStatus {
    void passLevel(String tid, String cid, String tmtype, String level);

    void failedLevel(String tid, String cid, String tmtype, String level);
}
