package com.obrerex.adapters;

import android.view.View;

/**
 * Wheel items adapter
 */
public interface WheelViewAdapter {

	/**
	 *
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by its index
	 * @param index the item index
	 * @param cachedView the old view item which is ready to be reused
	 * @return the wheel item view
	 */
	View getItem(int index, View cachedView);
	
    /**
     * Gets an item for representing label
     * @param cachedView the old item view to reuse 
     * @return the label view
     */
    View getLabelItem(String label,View cachedView);

	/**
	 * Gets an empty item
	 */
	 View getEmptyItem(View cachedView);
    
    /**
     * Gets an empty extended item
     */
    View getEmptyExtendedItem(View cacheView);


}
