/*
 * Holds the startup config as read-only fields: four *_plat_cfg strings, per-platform code ids for
 * each slot, the tj_points and locked_points lists, and flags and texts. Flag-like values such as
 * force_active and show_pay_confirm are strings, not booleans, so readers have to compare text.
 */
package com.lz.localgamelscs.bean;

import java.util.List;

/**
 * Answer of getAppConfig. The *_plat_cfg values are URL-encoded JSON arrays, kp_cd_sec is the
 * splash cooldown in seconds.
 */
public class StartAppConfigBean {
    private int status;
    /**
     * URL-encoded JSON, so it must be decoded before it is parsed as an array; the other three
     * *_plat_cfg fields are the same.
     */
    private String aw_plat_cfg;
    private String kp_plat_cfg;
    private String qp_plat_cfg;
    private String cp_plat_cfg;
    private String csj_aw_codeid;
    private String csj_kp_codeid;
    private String csj_qp_codeid;
    private String csj_cp_codeid;
    private String gdt_aw_codeid;
    private String gdt_kp_codeid;
    private String gdt_qp_codeid;
    private String gdt_cp_codeid;
    private String csj_xxl_codeid;
    private String force_active;
    private List<TjPointBean> tj_points;
    private List<LockPointBean> locked_points;
    private String show_pay_confirm;
    private String share_text;
    /**
     * Seconds, while the stored times in SharedPreferencesUtil are milliseconds: a value of 300
     * means 300 × 1000 = 300000 ms, five minutes.
     */
    private long kp_cd_sec;
    private String oaid_cert;

    public int getStatus() {
        return status;
    }

    public String getAw_plat_cfg() {
        return aw_plat_cfg;
    }

    public String getKp_plat_cfg() {
        return kp_plat_cfg;
    }

    public String getQp_plat_cfg() {
        return qp_plat_cfg;
    }

    public String getCp_plat_cfg() {
        return cp_plat_cfg;
    }

    public String getCsj_aw_codeid() {
        return csj_aw_codeid;
    }

    public String getCsj_kp_codeid() {
        return csj_kp_codeid;
    }

    public String getCsj_qp_codeid() {
        return csj_qp_codeid;
    }

    public String getCsj_cp_codeid() {
        return csj_cp_codeid;
    }

    public String getGdt_aw_codeid() {
        return gdt_aw_codeid;
    }

    public String getGdt_kp_codeid() {
        return gdt_kp_codeid;
    }

    public String getGdt_qp_codeid() {
        return gdt_qp_codeid;
    }

    public String getGdt_cp_codeid() {
        return gdt_cp_codeid;
    }

    public String getCsj_xxl_codeid() {
        return csj_xxl_codeid;
    }

    public String getForce_active() {
        return force_active;
    }

    public List<TjPointBean> getTj_points() {
        return tj_points;
    }

    public List<LockPointBean> getLocked_points() {
        return locked_points;
    }

    public String getShow_pay_confirm() {
        return show_pay_confirm;
    }

    public String getShare_text() {
        return share_text;
    }

    public long getKp_cd_sec() {
        return kp_cd_sec;
    }

    public String getOaid_cert() {
        return oaid_cert;
    }
}
