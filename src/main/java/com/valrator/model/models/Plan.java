package com.valrator.model.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hannesdorfmann.parcelableplease.annotation.ParcelablePlease;
import com.sellevex.toolkit.utils.ListUtils;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.model.bus.EventPlanStatusUpdated;
import com.valrator.model.managers.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan as seen by the signed-in user. Parcelling goes through PlanParcelablePlease, which also
 * covers the inherited BasePlan fields.
 */
@ParcelablePlease
public class Plan extends BasePlan implements Parcelable {

	/***************************************************
	 * Getters/Setters
	 ***************************************************/

	@Override
	public void setUserInvitationStatus(InvitationStatus userInvitationStatus) {
		// The plan's own status is set first so that listeners of the event below read the new
		// value. It is then mirrored onto the connected user only when that user is a UserInvitee.
		// A creator of another Contact type is left unchanged.
		super.setUserInvitationStatus(userInvitationStatus);

		Contact connectedUser = getConnectedUser();
		if (connectedUser != null && connectedUser instanceof UserInvitee) {
			((UserInvitee) connectedUser).setInvitationStatus(userInvitationStatus);
		}

		// Posted on every call, even when the status is null or unchanged.
		BusProvider.getBus().post(new EventPlanStatusUpdated(this, userInvitationStatus));
	}

	/**
	 * Get invited users whose invitation status is still INVITED
	 * @return a list of users
	 */
	@NonNull
	public List<UserInvitee> getAttendeeInvitedList() {
		List<UserInvitee> userList = new ArrayList<>();
		List<UserInvitee> inviteeList = getInvitedUserList();
		for (UserInvitee invitee : inviteeList) {
			// Invitees with a null status are left out, as are all other statuses.
			if (invitee.getInvitationStatus() == InvitationStatus.INVITED) {
				userList.add(invitee);
			}
		}
		return userList;
	}

	/**
	 * Get invited users without those that reject the invitation
	 * @return a list of users
	 */
	public List<UserInvitee> getAttendeeListWithoutRefused() {
		List<UserInvitee> userList = new ArrayList<>();
		List<UserInvitee> inviteeList = getInvitedUserList();
		for (UserInvitee invitee : inviteeList) {
			// Null is excluded along with REFUSED, so invitees who have no status yet never
			// appear.
			if (invitee.getInvitationStatus() != null && invitee.getInvitationStatus() != InvitationStatus.REFUSED) {
				userList.add(invitee);
			}
		}

		return userList;
	}

	/**
	 * Get count of confirmed users
	 * @return a int
	 */
	public int getAttendeeCount() {
		List<UserInvitee> inviteeList = getInvitedUserList();
		int count = 0;
		for (UserInvitee invitee : inviteeList) {
			if (invitee.getInvitationStatus() == InvitationStatus.CONFIRMED) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Get count of maybe users
	 * @return an int
	 */
	public int getAttendeeMaybeCount() {
		List<UserInvitee> inviteeList = getInvitedUserList();
		int count = 0;
		for (UserInvitee invitee : inviteeList) {
			if (invitee.getInvitationStatus() == InvitationStatus.MAYBE) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Get the connected user, either among the invitees or as the creator
	 * @return the matching contact, or null if none
	 */
	@Nullable
	public Contact getConnectedUser() {
		// With no session user id, nothing matches. Entries with a null id are skipped, and
		// equals(null) is false, so the method returns null.
		Integer currentUserId = SessionManager
				.getSharedInstance()
				.getUserId();

		// Invitees are checked before the creator. A creator who is also invited is returned as
		// the UserInvitee entry.
		if (!ListUtils.isEmpty(mInvitedUserList)) {
			for (UserInvitee userInvitee : mInvitedUserList) {
				if (userInvitee.getUserId() != null && userInvitee.getUserId().equals(currentUserId)) {
					return userInvitee;
				}
			}
		}

		return (creator != null && creator.getUserId() != null && creator.getUserId().equals(currentUserId))
				? creator
				: null;
	}

	/**
	 * Determine if the current user takes part in the plan.
	 *
	 * @return true if the current user has an invitation status or is the creator, false otherwise
	 */
	public boolean currentUserJoined() {
		// The creator counts as joined even with no invitation status.
		return getUserInvitationStatus() != null || isCreatorConnectedUser();
	}

	public boolean isCreatorConnectedUser() {
		Contact creator = getCreator();
		return creator != null && creator.getUserId() != null && creator.getUserId().equals(SessionManager.getSharedInstance().getUserId());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PlanParcelablePlease.writeToParcel(this, dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Plan> CREATOR = new Creator<Plan>() {
		public Plan createFromParcel(Parcel source) {
			Plan target = new Plan();
			PlanParcelablePlease.readFromParcel(target, source);
			return target;
		}

		public Plan[] newArray(int size) {
			return new Plan[size];
		}
	};
}
