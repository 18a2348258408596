/*
 * User profile record in which every field, including counts, money, points and dates, is held as
 * a String.
 */
package com.norberen.ishuyin.model;

/**
 * 用户信息 Javabean
 *
 */

public class UserInfo {

    /**
     * Numeric-looking values such as visit_count, user_money and playcount stay strings here, so
     * callers must parse them before doing arithmetic.
     */
    public String visit_count;
    public String msn;
    public String user_rank;
    public String pay_point;
    public String usertype;
    public String is_validated;
    public String reg_time;
    public String last_ip;
    public String minute;
    public String user_money;
    public String lastactivity;
    public String salt;
    public String password;
    public String user_name;
    public String referrer;
    public String lastvisit;
    public String playcount;
    public String firstname;
    public String user_point;
    public String gender;
    public String total_collections;
    public String skyuc_sessionhash;
    public String unit_date;
    public String phone;
    public String qq;
    public String alias;
    public String birthday;
    public String email;
    public String flag;
    public String user_id;
}
