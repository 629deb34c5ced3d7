package com.welvirix.driver;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host (Robolectric) set-up, named in robolectric.properties: Robolectric's own TabHost shadow keeps
 * the tabs in a list of its own and puts their indicators into the TabHost, so FragmentTabHost never
 * fills its TabWidget nor shows a tab's fragment. These two empty shadows take its place, so TabHost
 * and TabSpec run as written.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
