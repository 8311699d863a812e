/*
 * Formats ratios and "parks nearby" counts for display on views.
 */
package com.cymenia.cloudparking.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 处理View上文本的工具类
 */

public class TxtUtil {

    /**
     * 保留两位小数
     * @param x
     * @param y
     * @return
     */
    public static String getTwoDecimalPlaces(int x, int y){
        // The division is done in float, and DecimalFormat rounds half-even with the default
        // locale's separator, so 1/3 gives "0.33" and 1/8 = 0.125 gives "0.12". A zero y yields
        // infinity or NaN, formatted with DecimalFormat's symbols.
        float num = (float)x / (float)y;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    public static String getOneDecimalPlaces(int x, int y){
        float num = (float)x / (float)y;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(num);
    }

    /**
     * 返回找到的个数
     * @param str
     * @return
     */
    public static Spanned formatTextTotal(String str){
        // An empty or null count is shown as "0"; any other value is inserted unescaped into the
        // HTML, so markup in it is interpreted.
        Spanned text = Html.fromHtml("您附近有 <font color='#FF6900'><normal>" +
                (TextUtils.isEmpty(str) ? "0" : str ) + "</normal></font> 个停车场");
        return text;
    }

    public static Spanned formatEnTextTotal(String str){
        Spanned text = Html.fromHtml("<font color='#FF6900'><normal>" +
                (TextUtils.isEmpty(str) ? "0" : str ) + "</normal></font> Park near by your location");
        return text;
    }

}
