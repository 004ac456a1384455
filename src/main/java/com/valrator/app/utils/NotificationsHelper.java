package com.valrator.app.utils;

import com.valrator.model.models.CompletionStatus;

public class NotificationsHelper {
    /**
     * @return {meetingDoneVisible, iAmOnMyWayVisible, iWillBeLateVisible}
     */
    public static boolean[] getButtonsVisibility(CompletionStatus status, String shortText, String largeText){
        // The return order is meeting done, on my way, will be late, which differs from this
        // declaration order. A null status or shortText throws.
        boolean IWillBeLateVisible,
                IAmOnMyWayVisible,
                MeetingDoneVisible;
        //Make buttons visibility depending on the plan completion status
        switch (status) {
            case ON_MY_WAY:
                IAmOnMyWayVisible = false;
                MeetingDoneVisible = false;
                IWillBeLateVisible = true;
                break;
            case I_WILL_BE_LATE:
                IAmOnMyWayVisible = false;
                MeetingDoneVisible = true;
                IWillBeLateVisible = true;
                break;
            case I_AM_THERE:
                IAmOnMyWayVisible = false;
                MeetingDoneVisible = false;
                IWillBeLateVisible = false;
                break;
            // Any status not listed above shows all three buttons.
            default:
                IAmOnMyWayVisible = true;
                MeetingDoneVisible = true;
                IWillBeLateVisible = true;
                break;
        }
        //Narrow the buttons down depending on the notification text
        if(shortText.toLowerCase().startsWith("starting in")){
            //Only show one action
            if(IAmOnMyWayVisible && MeetingDoneVisible)
                IWillBeLateVisible = false;
        } else if(shortText.toLowerCase().startsWith("starting")){
            // Reached only when the text does not start with "starting in", which also starts with
            // "starting". Swapping the two checks would send both kinds of text here.
            if(IWillBeLateVisible && MeetingDoneVisible)
                IAmOnMyWayVisible = false;
        } else if(largeText.contains("invites you")){
            //invited to a plan
            if(IAmOnMyWayVisible && MeetingDoneVisible)
                IWillBeLateVisible = false;
        } else {
            // Text that matches none of the patterns hides every button. Only shortText is
            // lowercased, so "invites you" is matched case-sensitively.
            IAmOnMyWayVisible = false;
            IWillBeLateVisible = false;
            MeetingDoneVisible = false;
        }
        // For ON_MY_WAY with "Starting now", meeting done is already hidden, so nothing narrows
        // and the result is {false, false, true}.
        return new boolean[]{MeetingDoneVisible, IAmOnMyWayVisible, IWillBeLateVisible};
    }
}
