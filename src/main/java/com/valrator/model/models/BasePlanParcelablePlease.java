/*
 * Copies each field of a BasePlan into a Parcel and back, so a plan can be passed between Android
 * components. writeToParcel and readFromParcel must handle the same fields in the same order with
 * matching write and read calls, because a Parcel stores no field names and any mismatch shifts
 * every later value. The two nullable lists are guarded by a one-byte presence flag. Strings,
 * Parcelables and Serializables rely on Parcel's own null handling.
 */
package com.valrator.model.models;

import android.os.Parcel;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class BasePlanParcelablePlease {

    public static void writeToParcel(BasePlan myObject, Parcel dest, int flags) {
        dest.writeString(myObject.mPlanId);
        dest.writeString(myObject.mWhat);
        // DateTime and the enums travel as Java Serializables, so readFromParcel must cast each
        // one back to the same type.
        dest.writeSerializable(myObject.mPlanDateTime);
        dest.writeSerializable(myObject.mPlanType);
        dest.writeParcelable(myObject.mPlace, flags);
        // creator is a Contact, and readFromParcel reads it back with Contact's class loader.
        dest.writeParcelable(myObject.creator, flags);
        boolean hasInvitationList = myObject.mInvitedUserList != null;
        // presence flag: 1 if the list follows, 0 if it is null
        dest.writeByte((byte) (hasInvitationList ? 1 : 0));
        if (hasInvitationList) {
            dest.writeList(myObject.mInvitedUserList);
        }
        dest.writeSerializable(myObject.mUserInvitationStatus);
        dest.writeSerializable(myObject.mCompletionStatus);
        dest.writeString(myObject.mPictureUrl);
        // The boolean is sent as a byte, 1 for true and 0 for false, and is decoded by comparing
        // with 1.
        dest.writeByte((byte) (myObject.currentUserVoted ? 1 : 0));
        dest.writeInt(myObject.votesCount);
        dest.writeInt(myObject.commentsCount);
        dest.writeInt(myObject.numberOfUpdatesSinceViewed);
        dest.writeInt(myObject.datesCount);
        dest.writeInt(myObject.placesCount);
        dest.writeString(myObject.calendarEventId);

        boolean hasVotersList = myObject.votersList != null;
        dest.writeByte((byte) (hasVotersList ? 1 : 0));
        if (hasVotersList) {
            dest.writeList(myObject.votersList);
        }

        dest.writeSerializable(myObject.lastUpdateDate);
        dest.writeSerializable(myObject.cancellationDate);
        dest.writeSerializable(myObject.creationDate);
        dest.writeSerializable(myObject.mutedTill);

    }

    public static void readFromParcel(BasePlan plan, Parcel in) {
        plan.mPlanId = in.readString();
        plan.mWhat = in.readString();
        plan.mPlanDateTime = (DateTime) in.readSerializable();
        plan.mPlanType = (BasePlan.PlanType) in.readSerializable();
        plan.mPlace = in.readParcelable(Place.class.getClassLoader());
        plan.creator = in.readParcelable(Contact.class.getClassLoader());
        // Reads the flag written before the list. A list body follows only when the flag is 1;
        // otherwise the field becomes null rather than an empty list.
        boolean hasInvitationList = in.readByte() == 1;
        if (hasInvitationList) {
            ArrayList<UserInvitee> list = new ArrayList<>();
            // readList appends into the fresh list and uses UserInvitee's class loader to rebuild
            // each element.
            in.readList(list, UserInvitee.class.getClassLoader());
            plan.mInvitedUserList = list;
        } else {

            plan.mInvitedUserList = null;
        }
        plan.mUserInvitationStatus = (BasePlan.InvitationStatus) in.readSerializable();
        plan.mCompletionStatus = (CompletionStatus) in.readSerializable();
        plan.mPictureUrl = in.readString();
        plan.currentUserVoted = in.readByte() == 1;
        plan.votesCount = in.readInt();
        plan.commentsCount = in.readInt();
        plan.numberOfUpdatesSinceViewed = in.readInt();
        plan.datesCount = in.readInt();
        plan.placesCount = in.readInt();
        plan.calendarEventId = in.readString();
        boolean hasVotersList = in.readByte() == 1;
        if (hasVotersList) {
            ArrayList<Contact> list = new ArrayList<>();
            in.readList(list, Contact.class.getClassLoader());

            plan.votersList = list;
        } else {

            plan.votersList = null;
        }
        // These four timestamps are read in the order writeToParcel wrote them; swapping any two
        // would silently exchange their values.
        plan.lastUpdateDate = (DateTime) in.readSerializable();
        plan.cancellationDate = (DateTime) in.readSerializable();
        plan.creationDate = (DateTime) in.readSerializable();
        plan.mutedTill = (DateTime) in.readSerializable();

    }
}
