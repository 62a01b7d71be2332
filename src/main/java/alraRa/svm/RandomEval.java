/*
 * Gives each unselected summary a random score and ignores the example lists; subclasses override
 * evalNotTouchedItems with real scoring.
 */
package alraRa.svm;

import alraRa.field.GSummaryNode;

import java.util.ArrayList;
import java.util.Iterator;

public class RandomEval {
	public void evalNotTouchedItems(ArrayList ntItems, ArrayList plusItems, ArrayList negItems)
	{
		System.out.println("in random");	
		Iterator iter = ntItems.iterator();
		while(iter.hasNext()){
			GSummaryNode item = (GSummaryNode)iter.next();
			// Math.random() is in [0, 1), so scores fall in [-1, 1).
			item.setValue((Math.random()*2.0)-1.0);
		}
	}
}
