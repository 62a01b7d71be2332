/*
 * Scores each unselected summary by its feature matches with the positive examples minus 0.4 times
 * its matches with the negative ones. It then stretches the scores onto [-1, 1] by the same linear
 * mapping as SVMEval.
 */
package alraRa.svm;

import alraRa.field.FeatureData;
import alraRa.field.GSummaryNode;

import java.util.ArrayList;
import java.util.Iterator;

public class SimpleEval extends RandomEval{
	public static final double NEG_FACTOR = 0.4;
	@Override
	public void evalNotTouchedItems(ArrayList ntItems, ArrayList plusItems, ArrayList negItems)
	{
		double minValue=Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		Iterator iter = ntItems.iterator();
		while(iter.hasNext()){
			GSummaryNode snode = (GSummaryNode)iter.next();
			FeatureData sfeature = snode.getFeature();
			
			double pval = 0;
			{
				Iterator piter = plusItems.iterator();
				while(piter.hasNext()){
					FeatureData fdata = (FeatureData)piter.next();
					pval += fdata.countMatch(sfeature);
				}
			}
			
			double nval = 0;
			{
				Iterator niter = negItems.iterator();
				while(niter.hasNext()){
					FeatureData fdata = (FeatureData)niter.next();
					nval += fdata.countMatch(sfeature);
				}
			}
			
			// For example, 3 positive matches and 5 negative ones give 3 - 5*0.4 = 1.0.
			double value = pval - (nval*NEG_FACTOR);			
			
			snode.setValue(value);			
			maxValue = Math.max(maxValue, value);
			minValue = Math.min(minValue, value);
		}	
		
		//adjust
		if(Math.abs(maxValue-minValue) < Double.MIN_VALUE){
			// If every score is the same, a single item included, the raw scores are kept
			// unscaled.
			return;
		}
		
		//adjust value
		double ratio = 2.0/(maxValue - minValue);
		Iterator iter1 = ntItems.iterator();
		while(iter1.hasNext()){
			GSummaryNode item = (GSummaryNode)iter1.next();
			double value = item.getValue();
			
			double newValue = ((value - minValue)*ratio + -1.0);
			item.setValue(newValue);
		}
			
	}
}
