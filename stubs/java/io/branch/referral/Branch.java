// Stand-in for the Branch deep-link SDK (needs a key and the network). No Branch server is asked:
// a link's data travels in the link itself, as its query parameters (see BranchUniversalObject), so
// initSession hands the listener the query parameters of the opening link, as a JSONObject, empty
// when there is no link or it has none, and no error.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    /** Host of the links this stand-in builds; it serves nothing. */
    public static final String LINK_HOST = "link.example.invalid";

    private static Branch instance;

    private Branch() {
    }

    /** Null until getAutoInstance has been called, as with the real SDK. */
    public static synchronized Branch getInstance() {
        return instance;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) params.put(name, data.getQueryParameter(name));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) callback.onInitFinished(params, null);
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
