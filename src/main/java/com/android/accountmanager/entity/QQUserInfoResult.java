/*
 * Parses a user-profile JSON response into public fields, and parseJson never throws. Empty input
 * sets code -1 with a network-error message, and text that is not a JSON object sets code -1 with
 * a server-data-error message. On success, missing numbers read as 0, missing strings as empty,
 * and msg stays null. openId and accessToken are never set by parsing.
 */
package com.android.accountmanager.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class QQUserInfoResult {

    public String openId;
    public String accessToken;
    public int code;
    public String msg;

    public int is_lost;
    public int figureurl_type;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
    public String nickname;
    public int yellow_vip_level;
    public String figureurl_qq;
    public String figureurl_2;
    public String figureurl_1;
    public String gender;
    public int is_yellow_vip;
    public String city;
    public String figureurl;
    public String constellation;
    public String province;
    public int vip;
    public int level;
    public String year;
    public int is_yellow_year_vip;


    public static QQUserInfoResult parseJson(String json) {
        QQUserInfoResult qqUserInfoResult = new QQUserInfoResult();
        try {
            if (TextUtils.isEmpty(json)) {
                qqUserInfoResult.msg = "网络错误";
                qqUserInfoResult.code = -1;
                return qqUserInfoResult;
            }
            // Only this constructor can throw, since the opt readers return defaults. So on a
            // parse error only msg and code are set, and every other field keeps its default.
            JSONObject jsonObject = new JSONObject(json);

            // code takes the response's ret value; a missing ret gives 0, which is also what
            // success returns when ret is absent.
            qqUserInfoResult.code = jsonObject.optInt("ret");
            qqUserInfoResult.is_lost = jsonObject.optInt("is_lost");
            qqUserInfoResult.figureurl_type = jsonObject.optInt("figureurl_type");
            qqUserInfoResult.is_yellow_vip = jsonObject.optInt("is_yellow_vip");
            qqUserInfoResult.vip = jsonObject.optInt("vip");
            qqUserInfoResult.level = jsonObject.optInt("level");
            qqUserInfoResult.yellow_vip_level = jsonObject.optInt("yellow_vip_level");
            qqUserInfoResult.is_yellow_year_vip = jsonObject.optInt("is_yellow_year_vip");

            qqUserInfoResult.nickname = jsonObject.optString("nickname");
            qqUserInfoResult.gender = jsonObject.optString("gender");
            qqUserInfoResult.province = jsonObject.optString("province");
            qqUserInfoResult.city = jsonObject.optString("city");
            qqUserInfoResult.year = jsonObject.optString("year");
            qqUserInfoResult.constellation = jsonObject.optString("constellation");

            qqUserInfoResult.figureurl = jsonObject.optString("figureurl");
            qqUserInfoResult.figureurl_1 = jsonObject.optString("figureurl_1");
            qqUserInfoResult.figureurl_2 = jsonObject.optString("figureurl_2");
            qqUserInfoResult.figureurl_qq_1 = jsonObject.optString("figureurl_qq_1");
            qqUserInfoResult.figureurl_qq_2 = jsonObject.optString("figureurl_qq_2");
            qqUserInfoResult.figureurl_qq = jsonObject.optString("figureurl_qq");

        } catch (Exception e) {
            e.printStackTrace();
            qqUserInfoResult.msg = "服务器数据错误，请联系客服！";
            qqUserInfoResult.code = -1;
        }
        return qqUserInfoResult;
    }
}
