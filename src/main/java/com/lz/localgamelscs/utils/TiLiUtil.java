/*
 * Keeps a per-key allowance named tili in SharedPreferencesUtil, with limits read from the
 * TiliBean that the running IndexActivity returns for the key. Every method first asks
 * IndexActivity for a parent scene and, if there is one, works on the parent's key instead, so
 * child keys share the parent's counters. Spending is counted in two stores: a tl_num_zs allowance
 * that is used first, then a regular count that resets after tl_reset_day days. Ad views are also
 * counted per key, in total and per calendar day, and checkFloatType turns these counts and the
 * bean's ad limits into a TiliFloatType.
 */
package com.lz.localgamelscs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.bean.TiliBean;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.lzadutis.utils.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TiLiUtil {


    /**
     * Returns true for accounts where canUseVip holds, and when no IndexActivity is open. When the
     * bean lacks any of tl_num, tl_num_zs or tl_reset_day, it falls back to getHasTiliCnt, which
     * uses a default of 3. A non-numeric value makes Integer.parseInt throw.
     */
    public static boolean hasTili(Context context, String key){
        if (UserAccountUtil.canUseVip(context)){
            return true;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null){
            return true;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null){
            return hasTili(context, parentTiLiBean.getScene());
        }
        TiliBean tiliBean = indexActivity.getCurrentScene(key);
        if (tiliBean ==null || TextUtils.isEmpty(tiliBean.getTl_num()) || TextUtils.isEmpty(tiliBean.getTl_num_zs()) || TextUtils.isEmpty(tiliBean.getTl_reset_day())){
            return getHasTiliCnt(context, key)>0;
        }
        int tl_num = Integer.parseInt(tiliBean.getTl_num());
        int tl_num_zs = Integer.parseInt(tiliBean.getTl_num_zs());
        int tl_reset_day = Integer.parseInt(tiliBean.getTl_reset_day());
        long spentTiliTime = SharedPreferencesUtil.getInstance(context).getSpentTiliTime(key);
        long currentTime = System.currentTimeMillis();
        // This counts days since the last regular spend; reaching tl_reset_day clears the regular
        // count and grants the allowance again. Only cutTili's regular branch writes this time, so
        // spending the tl_num_zs allowance does not move it.
        int dayDiffer = CalendarUtil.getDayDiffer(spentTiliTime, currentTime);
        if (dayDiffer>=tl_reset_day){
            SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(key, 0);
            return true;
        }
        int spendTiLiCnt = SharedPreferencesUtil.getInstance(context).getSpendTiLiCnt(key);
        int spendNewPersonTiLiCnt = SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(key);
        // The tl_num_zs count is capped so it never covers more than its own allowance.
        spendNewPersonTiLiCnt = spendNewPersonTiLiCnt>=tl_num_zs?tl_num_zs:spendNewPersonTiLiCnt;
        // A tl_num of zero or less means no limit. Example: tl_num 3, tl_num_zs 2, a regular count
        // of 3 and a tl_num_zs count of 2 give 5 >= 5, so the result is false.
        if (tl_num>0&&(spendTiLiCnt + spendNewPersonTiLiCnt)>=tl_num+tl_num_zs){
            return false;
        }
        return true;
    }

    /**
     * Spends one unit. While the tl_num_zs count is below tl_num_zs, that count is bumped.
     * Otherwise the regular count is bumped and the current time is stored, which starts the reset
     * window that hasTili reads. With an incomplete bean tl_num_zs is 0, so every spend is
     * regular. Does nothing for VIP accounts or when IndexActivity is not open.
     */
    public static void cutTili(Context context, String key){
        if (UserAccountUtil.canUseVip(context)){
            return;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null){
            return;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null){
            cutTili(context, parentTiLiBean.getScene());
            return;
        }
        TiliBean tiliBean = indexActivity.getCurrentScene(key);
        int tl_num_zs = 0;
        if (tiliBean != null&& !TextUtils.isEmpty(tiliBean.getTl_num()) && !TextUtils.isEmpty(tiliBean.getTl_num_zs()) && !TextUtils.isEmpty(tiliBean.getTl_reset_day())){
            tl_num_zs = Integer.parseInt(tiliBean.getTl_num_zs());
        }
        if (SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(key)<tl_num_zs){
            SharedPreferencesUtil.getInstance(context).setSpendNewPersonTiLiCnt(key, SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(key)+1);
        }else {
            SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(key, SharedPreferencesUtil.getInstance(context).getSpendTiLiCnt(key)+1);
            SharedPreferencesUtil.getInstance(context).setSpentTiliTime(key, System.currentTimeMillis());
        }
    }

    /**
     * Resets only the regular count and leaves the tl_num_zs count as it is; unlike the other
     * methods, this one does not skip VIP accounts.
     */
    public static void clearTili(Context context, String key){
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null){
            return;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null){
            clearTili(context, parentTiLiBean.getScene());
            return;
        }
        SharedPreferencesUtil.getInstance(context).setSpendTiLiCnt(key, 0);
    }

    /**
     * Returns the remaining units: tl_num + tl_num_zs minus both stored counts, clamped at 0.
     * Without IndexActivity, or with an incomplete bean, it uses tl_num 3 and tl_num_zs 0.
     * Example: limits 3 and 2 with counts 1 and 2 give 2. The reset window and the cap used in
     * hasTili are not applied here.
     */
    public static int getHasTiliCnt(Context context, String key){
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        int tl_num = 3;
        int tl_num_zs = 0;
        if (activity != null){
            IndexActivity indexActivity = (IndexActivity) activity;
            TiliBean parentTiLiBean = indexActivity.getParentScene(key);
            if (parentTiLiBean != null){
                return getHasTiliCnt(context, parentTiLiBean.getScene());
            }
            TiliBean tiliBean = indexActivity.getCurrentScene(key);
            if (tiliBean != null&& !TextUtils.isEmpty(tiliBean.getTl_num()) && !TextUtils.isEmpty(tiliBean.getTl_num_zs()) && !TextUtils.isEmpty(tiliBean.getTl_reset_day())){
                tl_num = Integer.parseInt(tiliBean.getTl_num());
                tl_num_zs = Integer.parseInt(tiliBean.getTl_num_zs());
            }
        }

        int spendNewPersonTiLiCnt = SharedPreferencesUtil.getInstance(context).getSpendNewPersonTiLiCnt(key);
        int spendTiLiCnt = SharedPreferencesUtil.getInstance(context).getSpendTiLiCnt(key);
        int cnt = tl_num+tl_num_zs - spendNewPersonTiLiCnt - spendTiLiCnt;
        return cnt>0?cnt:0;
    }

    /**
     * Returns only tl_num (default 3), ignoring tl_num_zs and the stored counts.
     */
    public static int getDefaultTiliCnt(String key){
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        int tl_num = 3;
        if (activity == null){
            return tl_num;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null){
            return getDefaultTiliCnt(parentTiLiBean.getScene());
        }
        TiliBean tiliBean = indexActivity.getCurrentScene(key);
        if (tiliBean != null&& !TextUtils.isEmpty(tiliBean.getTl_num()) && !TextUtils.isEmpty(tiliBean.getTl_num_zs()) && !TextUtils.isEmpty(tiliBean.getTl_reset_day())){
            tl_num = Integer.parseInt(tiliBean.getTl_num());
        }
        return tl_num;
    }

    /**
     * Records one ad view for the key, but only when a bean exists for it. Here and in
     * checkFloatType, the parent redirect also requires a non-empty parent scene.
     */
    public static void addAdTimes(Context context, String key){
        if (context == null){
            return;
        }
        if (UserAccountUtil.canUseVip(context)){
            return ;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null){
            return;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null && !TextUtils.isEmpty(parentTiLiBean.getScene())){
            addAdTimes(context, parentTiLiBean.getScene());
            return ;
        }
        TiliBean tiliBean = indexActivity.getCurrentScene(key);
        if (tiliBean == null){
            return ;
        }
        // Key names are built from the resolved key, and checkFloatType reads the same names.
        String totalAdTimesKey = "totalAdTimesKey_"+key;
        int totalAdTimes = SharedPreferencesUtil.getInstance(context).getInt(totalAdTimesKey, 0);
        totalAdTimes++;
        SharedPreferencesUtil.getInstance(context).putInt(totalAdTimesKey, totalAdTimes);

        String todayAdTimesKey = "todayAdTimesKey_"+key;
        String todayAdTimesDateKey = "todayAdTimesDateKey_"+key;
        int todayAdTimes = SharedPreferencesUtil.getInstance(context).getInt(todayAdTimesKey, 0);
        String todayAdTimesDate = SharedPreferencesUtil.getInstance(context).getString(todayAdTimesDateKey, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        String dateStr = sdf.format(currentDate);
        // Today's counter restarts when the stored date differs from today's yyyy-MM-dd in the
        // default time zone. An empty stored date skips the reset, so the stored count continues.
        if (!TextUtils.isEmpty(todayAdTimesDate) && !dateStr.equals(todayAdTimesDate)){
            todayAdTimes = 0;
        }
        todayAdTimes++;
        SharedPreferencesUtil.getInstance(context).putInt(todayAdTimesKey, todayAdTimes);
        SharedPreferencesUtil.getInstance(context).putString(todayAdTimesDateKey, dateStr);
    }

    /**
     * Returns FREE for a null context, a VIP account, no IndexActivity or no bean. Otherwise the
     * checks run in order and the first match wins: VIP once the total reaches max_ad_times, VIP
     * during the first no_ad_days days, VIP once today's count reaches day_max_ad_times, and
     * AD_VIP if none match. Negative max values disable their check.
     */
    public static TiliFloatType checkFloatType(Context context, String key){
        if (context == null){
            return TiliFloatType.FREE;
        }
        if (UserAccountUtil.canUseVip(context)){
            return TiliFloatType.FREE;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null){
            return TiliFloatType.FREE;
        }
        IndexActivity indexActivity = (IndexActivity) activity;
        TiliBean parentTiLiBean = indexActivity.getParentScene(key);
        if (parentTiLiBean != null && !TextUtils.isEmpty(parentTiLiBean.getScene())){
            return checkFloatType(context, parentTiLiBean.getScene());
        }
        TiliBean tiliBean = indexActivity.getCurrentScene(key);
        if (tiliBean == null){
            return TiliFloatType.FREE;
        }

        String totalAdTimesKey = "totalAdTimesKey_"+key;
        int totalAdTimes = SharedPreferencesUtil.getInstance(context).getInt(totalAdTimesKey, 0);
        String max_ad_times = tiliBean.getMax_ad_times();
        if(!TextUtils.isEmpty(max_ad_times)){
            int maxAdTimes = Integer.parseInt(max_ad_times);
            if (maxAdTimes >= 0 && totalAdTimes >= maxAdTimes){
                return TiliFloatType.VIP;
            }
        }

        String no_ad_days = tiliBean.getNo_ad_days();
        if(!TextUtils.isEmpty(no_ad_days)){
            int noAdDays = Integer.parseInt(no_ad_days);
            if (noAdDays > 0){
                // The first-in time must be a stored millisecond string, otherwise Long.parseLong
                // throws.
                String firstInTime = SharedPreferencesUtil.getInstance(context).getFirstInTime();
                Date startDate = new Date(Long.parseLong(firstInTime));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);

                // 设置时间为晚上12点
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // The window ends at midnight noAdDays days after the start of the first-in day.
                // Example: a first visit at 15:00 with noAdDays 1 gives VIP until the following
                // midnight.
                calendar.add(Calendar.DAY_OF_YEAR, noAdDays);

                Date nextDayMidnight = calendar.getTime();
                Date today = new Date();
                if(today.compareTo(nextDayMidnight) < 0){
                    return TiliFloatType.VIP;
                }
            }
        }


        String todayAdTimesKey = "todayAdTimesKey_"+key;
        String todayAdTimesDateKey = "todayAdTimesDateKey_"+key;
        int todayAdTimes = SharedPreferencesUtil.getInstance(context).getInt(todayAdTimesKey, 0);
        String todayAdTimesDate = SharedPreferencesUtil.getInstance(context).getString(todayAdTimesDateKey, "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();
        String dateStr = sdf.format(currentDate);
        // Uses the same day rollover as addAdTimes, but writes nothing back.
        if (!TextUtils.isEmpty(todayAdTimesDate) && !dateStr.equals(todayAdTimesDate)){
            todayAdTimes = 0;
        }

        String day_max_ad_times = tiliBean.getDay_max_ad_times();
        if(!TextUtils.isEmpty(day_max_ad_times)){
            int dayMaxAdTimes = Integer.parseInt(day_max_ad_times);
            if (dayMaxAdTimes >= 0 && todayAdTimes >= dayMaxAdTimes){
                return TiliFloatType.VIP;
            }
        }
        return TiliFloatType.AD_VIP;
    }

    /**
     * Holds the result of checkFloatType: FREE when no limit applies, VIP when an ad limit or the
     * no-ad window is hit, and AD_VIP otherwise.
     */
    public static enum TiliFloatType{
        FREE,
        AD_VIP,
        VIP
    }

}
