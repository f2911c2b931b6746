/*
 * LinearLayout that changes the order its children are painted in without changing their layout
 * order: it paints the first child after the others, except that with three or more children the
 * last child still comes last.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomDrawingOrderLinearLayout extends LinearLayout {

	// ===========================================================
	// Constructors
	// ===========================================================
	
	public CustomDrawingOrderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setChildrenDrawingOrderEnabled(true);
	}

	// ===========================================================
	// Overridden Methods
	// ===========================================================
	
    @Override
    public final int getChildDrawingOrder(int childCount, int i) {
   
        if (childCount <= 1) {
        	return super.getChildDrawingOrder(childCount, i);
        }
        
        else if(childCount == 2) {
        	if(i == 0) {
        		return 1;
        	} else {
        		return 0;
        	}
        }
        
        else if(i < childCount - 2) {
        	return i + 1;
        }
        
        else if(i == childCount - 2) {
        	return 0;
        }
        
        else {
        	return childCount - 1;
        }
    }

}
