// Stand-in for the Branch deep-link SDK (needs a key and the network): an error Branch reports.
package io.branch.referral;

public class BranchError {

    public static final int ERR_BRANCH_NOT_INSTANTIATED = -108;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
