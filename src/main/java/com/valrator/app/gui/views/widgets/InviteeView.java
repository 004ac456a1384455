/*
 * Shows one contact's avatar inside a RelativeLayout, with a dimming and an optional check or
 * question mark that reflect the contact's invitation status. setUser only stores the contact.
 * onAttachedToWindow looks up the child views and then calls setup. setup applies the status and
 * hands the contact to the inner UserImageView. Because setup runs only from onAttachedToWindow,
 * the contact must be set before the view is attached for it to appear.
 */
package com.valrator.app.gui.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrator.app.R;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Contact;
import com.valrator.model.models.UserInvitee;

import org.joda.time.DateTime;

public class InviteeView extends RelativeLayout {

    private UserImageView userImage;

    private Contact contact;

    private ImageView checkMark, questionMark;

    public InviteeView(Context context) {
        this(context, null);
    }

    public InviteeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor the lookups and setup are skipped. The fields stay null, so
        // changeUserImageAlpha returns early there.
        if (isInEditMode()) {
            return;
        }
        userImage = (UserImageView) findViewById(R.id.tpm_layout_invitee_view_user_image);
        checkMark = (ImageView) findViewById(R.id.tpm_layout_invitee_view_ok_mark);
        questionMark = (ImageView) findViewById(R.id.tpm_layout_invitee_view_question_mark);
        setup();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        userImage = null;
    }

    /**
     * Manage the alpha of the {@link #userImage} in funct of the status of the invitee
     *
     * @param status the status of the invitee
     */
    public void changeUserImageAlpha(BasePlan.InvitationStatus status, DateTime lastAccess) {
        // userImage is null before attach and after detach, so calls outside that window do
        // nothing. checkMark and questionMark are only looked up on attach, alongside userImage.
        if (userImage == null) {
            return;
        }
        // Hiding both marks first clears any mark left from an earlier status before the matching
        // one is shown.
        checkMark.setVisibility(View.GONE);
        questionMark.setVisibility(View.GONE);
        switch (status) {
            case INVITED:
                // For INVITED the alpha depends on lastAccess alone: with a non-null value the
                // image is opaque (1f), and with null it is drawn at 0.3f.
                if (lastAccess != null) {
                    userImage.setAlpha(1f);
                } else {
                    userImage.setAlpha(0.3f);
                }
                break;
            case MAYBE:
                // Both marks are hidden above; only the one matching the status is shown.
                questionMark.setVisibility(View.VISIBLE);
                userImage.setAlpha(1f);
                break;
            case CONFIRMED:
                checkMark.setVisibility(View.VISIBLE);
                userImage.setAlpha(1f);
                break;
            // REFUSED dims the image to 0.3f and leaves both marks hidden.
            case REFUSED:
                userImage.setAlpha(0.3f);
                break;
            default:
                break;
        }
    }

    public void setUser(Contact contact) {
        this.contact = contact;
    }

    private void setup() {
        if (contact == null || userImage == null) {
            return;
        }
        // Only a UserInvitee with a non-null status gets the status treatment. Any other Contact
        // keeps whatever alpha and mark visibility the view already had.
        if (contact instanceof UserInvitee && ((UserInvitee)contact).getInvitationStatus() != null) {
            UserInvitee usp = (UserInvitee)contact;
            changeUserImageAlpha(usp.getInvitationStatus(), usp.getLastAccess());
        }
        // The avatar is set whether or not a status was applied.
        userImage.setUser(contact);
    }

    private void init(@Nullable AttributeSet drawable) {

    }
}
