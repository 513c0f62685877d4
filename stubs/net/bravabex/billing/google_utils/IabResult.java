/* Stand-in for the app's in-app billing helper (Google's in-app-billing v3 sample util, customised;
 * billing is not rebuilt here): only the members this app calls, written from its callers. */
package net.bravabex.billing.google_utils;

/**
 * Outcome of a billing operation: a response code (0 = success) and a message that ends with the
 * code, e.g. "User cancelled (response: -1005)".
 */
public class IabResult {
    private final int response;

    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    /**
     * Copy, for the older billing package that wraps this helper.
     */
    protected IabResult(IabResult result) {
        this.response = result.response;
        this.message = result.message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
