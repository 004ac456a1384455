/*
 * String constants naming kinds of system message: adding a date or place, voting on either, and
 * changing the date or place.
 */
package com.valrator.model.models;

public class SystemMessageType {

    public static final String ADD_DATE = "add_date";
    public static final String ADD_PLACE = "add_place";
    public static final String ADD_DATE_VOTE = "add_date_vote";
    public static final String ADD_PLACE_VOTE = "add_place_vote";

    public static final String CHANGE_DATE = "change_date";
    public static final String CHANGE_PLACE = "change_place";

}
