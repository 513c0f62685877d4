/* Stand-in for the MaterialShowcaseView library (not served by Maven Central): only the members
   this app calls, written from its callers. */
package uk.co.deanwild.materialshowcaseview;

/**
 * Told when a showcase overlay appears and when the user dismisses it.
 */
public interface IShowcaseListener {

    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
