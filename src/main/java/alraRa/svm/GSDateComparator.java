/*
 * Orders summary nodes by their feature's time rather than its added time.
 */
package alraRa.svm;

import alraRa.field.GSummaryNode;

import java.util.Comparator;
import java.util.Date;

/**
 * Newest feature time first. Equal times compare as 0.
 */
public class GSDateComparator implements Comparator{
	public int compare(Object o1, Object o2)
	{
		// A missing feature or time throws NullPointerException; if o1 is older than o2, 1 is
		// returned and o1 sorts after o2.
		Date t1 = ((GSummaryNode)o1).getFeature().getTime();
		Date t2 = ((GSummaryNode)o2).getFeature().getTime();
		
		if(t1.before(t2)){
			return 1;
		}else if(t1.after(t2)){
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
