package com.valrator.app.utils;

import com.valrator.model.models.CompletionStatus;

public class NotificationsHelper {
    /**
     * @return {iAmOnMyWayVisible, iWillBeLateVisible, iAmThereVisible}
     */
    public static boolean[] getButtonsVisibility(CompletionStatus status, String shortText, String largeText){
        // The return order is on my way, will be late, I'm there, the reverse of this declaration
        // order. A null status or shortText throws.
        boolean IAmThereVisible,
                IWillBeLateVisible,
                IAmOnMyWayVisible;
        //Make buttons visibility depending on the plan completion status
        switch (status) {
            case ON_MY_WAY:
                IWillBeLateVisible = false;
                IAmOnMyWayVisible = false;
                IAmThereVisible = true;
                break;
            case I_WILL_BE_LATE:
                IWillBeLateVisible = false;
                IAmOnMyWayVisible = true;
                IAmThereVisible = true;
                break;
            case I_AM_THERE:
                IWillBeLateVisible = false;
                IAmOnMyWayVisible = false;
                IAmThereVisible = false;
                break;
            // Any status not listed above shows all three buttons.
            default:
                IWillBeLateVisible = true;
                IAmOnMyWayVisible = true;
                IAmThereVisible = true;
                break;
        }
        //Narrow the buttons down depending on the notification text
        if(shortText.toLowerCase().startsWith("starting in")){
            //Only show one action
            if(IWillBeLateVisible && IAmOnMyWayVisible)
                IAmThereVisible = false;
        } else if(shortText.toLowerCase().startsWith("starting")){
            // Reached only when the text does not start with "starting in", which also starts with
            // "starting". Swapping the two checks would send both kinds of text here.
            if(IAmThereVisible && IAmOnMyWayVisible)
                IWillBeLateVisible = false;
        } else if(largeText != null && largeText.contains("invites you")){
            //invited to a plan
            if(IWillBeLateVisible && IAmOnMyWayVisible)
                IAmThereVisible = false;
        } else {
            // Text that matches none of the patterns hides every button. Only shortText is
            // lowercased, so "invites you" is matched case-sensitively.
            IWillBeLateVisible = false;
            IAmThereVisible = false;
            IAmOnMyWayVisible = false;
        }
        // For ON_MY_WAY with "Starting now", on my way is already hidden, so nothing narrows
        // and the result is {false, false, true}.
        return new boolean[]{IAmOnMyWayVisible, IWillBeLateVisible, IAmThereVisible};
    }
}
