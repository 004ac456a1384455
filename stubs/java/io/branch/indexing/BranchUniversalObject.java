// Stand-in for the Branch deep-link SDK (needs a key and the network): a piece of content to link
// to. generateShortUrl builds the link from the content itself, at once:
// https://<Branch.LINK_HOST>/<canonical identifier>?<custom metadata>&~channel=..&~feature=..,
// e.g. https://link.example.invalid/plans/42?plan_id=42&~channel=calendar&~feature=sharing, and
// opening that link gives Branch.initSession those parameters back, as Branch's referring params.
// Without Branch.getAutoInstance first it fails as the real one does.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    private String canonicalIdentifier = "";
    private ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    /** Title, description and indexing modes serve search indexing and previews, which are not done here. */
    public BranchUniversalObject setTitle(String title) {
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener callback) {
        if (Branch.getInstance() == null) {
            callback.onLinkCreate(null, new BranchError("Trouble creating a URL. Branch is not initialised",
                    BranchError.ERR_BRANCH_NOT_INSTANTIATED));
            return;
        }
        Uri.Builder link = new Uri.Builder().scheme("https").authority(Branch.LINK_HOST).path(canonicalIdentifier);
        for (Map.Entry<String, String> entry : metadata.getCustomMetadata().entrySet()) {
            link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        if (properties.getChannel() != null) link.appendQueryParameter("~channel", properties.getChannel());
        if (properties.getFeature() != null) link.appendQueryParameter("~feature", properties.getFeature());
        callback.onLinkCreate(link.build().toString(), null);
    }
}
