/*
 * Sorts summary nodes by score, highest first, as Chooser does before showing results.
 */
package alraRa.svm;

import alraRa.field.GSummaryNode;

import java.util.Comparator;

/**
 * Orders by value, descending. Equal values compare as 0.
 */
public class GSComparator implements Comparator{
	public int compare(Object o1, Object o2)
	{		
		// For example, o1 at 0.3 and o2 at 0.8 give 0.5, so 1 is returned and o1 goes after o2.
		double val = ((GSummaryNode)o2).getValue()-(((GSummaryNode)o1).getValue());

		if(val>0){
			return 1;
		}else if(val<0){
			return -1;
		}else{
			return 0;
		}	
	}
	
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
}
