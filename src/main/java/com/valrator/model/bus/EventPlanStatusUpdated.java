/*
 * Event object that carries a Plan together with an invitation status; both final fields are set
 * once in the constructor and are only read afterwards.
 */
package com.valrator.model.bus;

import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Plan;

public class EventPlanStatusUpdated {

    private final Plan mPlan;
    private final BasePlan.InvitationStatus mStatus;

    public EventPlanStatusUpdated(Plan plan, BasePlan.InvitationStatus status) {
        mPlan = plan;
        mStatus = status;
    }

    public BasePlan.InvitationStatus getStatus() {
        return mStatus;
    }

    public Plan getPlan() {
        return mPlan;
    }
}
