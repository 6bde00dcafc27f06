/*
 * Defines the three main tabs, each labelled with a string resource through StringUtil. The labels
 * are looked up once, when the enum class initializes, and toString returns them for display.
 */
package com.brivazo.tool.blinkyflash.model;

import com.brivazo.tool.blinkyflash.R;
import com.brivazo.tool.blinkyflash.ui.StringUtil;

public enum MainTab {
	APPLICATIONS(StringUtil.getString(R.string.TEXT_TAB_APPLICATIONS)), 
	TEST(StringUtil.getString(R.string.TEXT_TAB_TEST)), 
	HELP(StringUtil.getString(R.string.TEXT_TAB_HELP));
	
	private final String label;
    private MainTab(String s) {
        label = s;
    }
    
    @Override
    public String toString() {
        return label;
    }
}
