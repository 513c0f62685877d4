/* Stand-in for the Nammu permission library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package pl.tajchert.nammu;

/**
 * Answer to {@link Nammu#askForPermission}.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
