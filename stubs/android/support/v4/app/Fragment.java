// Stand-in for the Android support library's Fragment, which no registry here serves. arouter-compiler 1.5.2 looks it up
// when it sorts route types (the served AARs that named it are jetified); the app itself uses androidx Fragments, so
// nothing creates one.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment, which has a full lifecycle.
 */
public class Fragment {
}
