/*
 * Orders boxed Integer values in ascending numeric order for a SleepView; arguments that are not
 * Integer throw a ClassCastException.
 */
package com.telbetix.ui.bracelet;

import java.util.Comparator;

final class IntegerComparator implements Comparator {
	  final SleepView view;
	  
	  IntegerComparator(SleepView view){
		  this.view = view;
	  }
    @Override
    public final int compare(Object first, Object second)
    {
      return ((Integer)first).compareTo((Integer)second);
    }
}
