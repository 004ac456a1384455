/*
 * Dexter listener that asks the fragment's presenter to create a plan from the stored builder once
 * the permission check finishes. Rationale prompts continue the request without showing any UI.
 */
package com.valrator.app.gui.fragments;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.List;

class PlanCreationPermissionListener implements MultiplePermissionsListener {

    final NowCreationFragment fragment;
    final RequestNewPlan.Builder planBuilder;

    PlanCreationPermissionListener(NowCreationFragment fragment, RequestNewPlan.Builder planBuilder) {
        this.fragment = fragment;
        this.planBuilder = planBuilder;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // The report is not read, so the plan is created whether or not the permissions were
        // granted.
        fragment.getPresenter().createPlan(planBuilder, false);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
