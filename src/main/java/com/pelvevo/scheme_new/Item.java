package com.pelvevo.scheme_new;

/**
 * A grid item of SchemeActivity. SchemeActivity only keeps an empty list of these and never reads
 * or fills one, so the class has no members.
 */
public class Item {

}
