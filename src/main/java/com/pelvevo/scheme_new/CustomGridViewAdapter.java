package com.pelvevo.scheme_new;

/**
 * The grid adapter field of SchemeActivity. SchemeActivity never creates or uses one (its grid is
 * not filled), so the class has no members.
 */
public class CustomGridViewAdapter {

}
