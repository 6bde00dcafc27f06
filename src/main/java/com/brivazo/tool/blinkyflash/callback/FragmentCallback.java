package com.brivazo.tool.blinkyflash.callback;

import android.support.v4.app.Fragment;

//
// Callback actions between fragments and activity
//
public interface FragmentCallback {
	//
	// Triggered when a fragment is brought to the front, so it is
	// now the currently visible one
	//
	public void onFragmentShow(Fragment frg);
	//
	// Triggered when a fragment is brought to the background, so it
	// currently is not visible
	//
	public void onFragmentHide(Fragment frg);
}
