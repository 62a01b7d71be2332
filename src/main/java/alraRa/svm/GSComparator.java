package alraRa.svm;

import alraRa.field.GSummaryNode;

import java.util.Comparator;

/**
 * Orders by value, descending. Never returns 0, so equal values compare as -1.
 */
public class GSComparator implements Comparator{
	public int compare(Object o1, Object o2)
	{		
		double val = ((GSummaryNode)o2).getValue()-(((GSummaryNode)o1).getValue());

		if(val>0){
			return 1;
		}else{
			return -1;
		}	
	}
	
	public boolean equals(Object o)
	{
		return super.equals(o);
	}
}
