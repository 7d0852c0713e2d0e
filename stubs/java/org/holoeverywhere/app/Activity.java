// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.app.Activity: the support-v4 FragmentActivity.
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

public class Activity extends FragmentActivity {
}
