// Stand-in for the Android support library's Fragment, which no registry here serves. The served AndPermission
// 2.0.0-rc12 names it in its AndPermission overloads and arouter-compiler looks it up when it sorts route types; the app
// itself uses androidx Fragments, so nothing creates one.
package android.support.v4.app;

public class Fragment {
}
