// Stand-in for the Branch deep-link SDK (needs a key and the network): where a link is shared and
// why; analytics only, so the link itself does not change with them.
package io.branch.referral.util;

public class LinkProperties {

    private String channel;
    private String feature;

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }
}
