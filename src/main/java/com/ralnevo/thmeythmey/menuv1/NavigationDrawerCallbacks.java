/*
 * Lets a drawer host hear which navigation or category row was chosen.
 */
package com.ralnevo.thmeythmey.menuv1;

public interface NavigationDrawerCallbacks {

	void onNavigationDrawerItemSelected(int position);

	void onCategoryItemSelected(int position);
}
