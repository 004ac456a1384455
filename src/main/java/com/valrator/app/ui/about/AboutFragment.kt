/*
 * Shows the about screen with a contact button and a terms of service link. The layout comes from
 * getFragmentLayout, and onViewCreated attaches the click handlers once the view exists.
 */
package com.valrator.app.ui.about

import android.os.Bundle
import android.view.View

import com.devspark.robototextview.widget.RobotoButton
import com.devspark.robototextview.widget.RobotoTextView
import com.sellevex.toolkit.utils.IntentUtils
import com.valrator.app.R
import com.valrator.app.gui.fragments.BaseFragment

class AboutFragment : BaseFragment() {

    override fun getFragmentLayout(): Int {
        return R.layout.tpm_fragment_about
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is fully built at this point, so getView() returns it and both lookups find
        // their controls.
        getView()!!.findViewById<RobotoButton>(R.id.contactUsButton).setOnClickListener({ onContactClick() })
        getView()!!.findViewById<RobotoTextView>(R.id.termsOfServiceView).setOnClickListener({ onTosClick() })
    }

    private fun onContactClick() {
        // Starts an email intent with a subject from resources and an empty body.
        startActivity(IntentUtils.sendEmail("contact@mail.example", getString(R.string.tpm_about_feedback_subject), ""))
    }

    private fun onTosClick() {
        // Opens the terms URL from a string resource.
        startActivity(IntentUtils.openLink(getString(R.string.tpm_terms_of_services_url)))
    }
}
