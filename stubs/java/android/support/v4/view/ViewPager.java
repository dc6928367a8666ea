// Stand-in for the Android support library (v4): a page container; the app only declares a field of this type.
package android.support.v4.view;

/**
 * A plain class in this stub, not a View as in the support library.
 */
public class ViewPager {
}
