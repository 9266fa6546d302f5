/*
 * Callbacks a screen supplies so loading can reach its context, report errors and receive items.
 */
package com.valbevan.apps.kidsstore.data;

import android.content.Context;

public interface ContentHost {

	Context getContext();
	
	void showMessage(String message);
	
	void onItemsLoaded(Object items);
}
