/*
 * Entry screen offering phone registration and a terms-of-service link. Once the view exists the
 * toolbar is hidden; the phone button starts the registration activity with a right-to-left
 * transition, and the terms view opens a URL read from string resources. The registration helper
 * is rebuilt on each attach, so it always wraps the current activity.
 */
package com.valrator.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.sellevex.toolkit.utils.IntentUtils;
import com.valrator.app.R;
import com.valrator.app.ui.auth.RegistrationIntentsHelper;

public class UserConnectionFragment extends BaseFragment{


    @Bind(R.id.tpm_fragment_user_connection_digit_aut_button)
    Button mDigitAutButton;
    RegistrationIntentsHelper registrationHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate is not repeated, while
        // onAttach still runs for each new activity.
        setRetainInstance(true);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registrationHelper= new RegistrationIntentsHelper(getActivity());
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getMainToolbar()!=null) {
            getMainToolbar().setVisibility(View.GONE);
        }
    }
    @OnClick(R.id.tpm_fragment_user_connection_digit_aut_button)
    public void onClick(View v) {
        startActivity(registrationHelper.buildRegisterPhoneIntent(null));
        // Must follow startActivity so the custom enter and exit animations apply to this launch.
        getActivity().overridePendingTransition(R.anim.activity_rtl_enter,R.anim.activity_rtl_exit);
    }
    @OnClick(R.id.tpm_fragment_create_account_terms_of_services)
    public void onTosClick(View v) {
        startActivity(IntentUtils.openLink(getString(R.string.tpm_terms_of_services_url)));
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tpm_fragment_user_connection;
    }

}
