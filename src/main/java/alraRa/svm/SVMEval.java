/*
 * Scores unselected summaries with a linear SVM trained on the positive and negative features.
 * When evalData reports no spread in the scores, it falls back to a one-class SVM trained on the
 * larger group.
 */
package alraRa.svm;

import alraRa.field.GSummaryNode;

import java.util.ArrayList;
import java.util.Iterator;

import libsvm.svm_model;

//+1 or -1 
public class SVMEval extends RandomEval{
	@Override
	public void evalNotTouchedItems(ArrayList ntItems, ArrayList plusItems, ArrayList negItems)
	{			
		ArrayList trainData = getSVMVectors(plusItems, 1);
		trainData.addAll(getSVMVectors(negItems, -1));

		svm_model model = svm_toy.getModel(trainData, svm_toy.NORMAL_SVM);
		
		boolean flag = evalData(model, ntItems);
		
		if(!flag){
			//invoke one-class SVM
			System.out.println("going to one-class");
			
			trainData.clear();
			// A tie, including two empty lists, picks the negative group.
			if(plusItems.size() > negItems.size()){
				trainData.addAll(getSVMVectors(plusItems, 1));
			}else{
				trainData.addAll(getSVMVectors(negItems, -1));
			}	
			
			model = svm_toy.getModel(trainData, svm_toy.ONE_SVM);
			
			evalData(model, ntItems);
		}		
	}
	
	/**
	 * Returns false when all values are equal and leaves them as set. Otherwise it maps them
	 * linearly onto [-1, 1]: with min 2 and max 6, ratio is 0.5 and a value of 4 becomes
	 * (4-2)*0.5-1 = 0.
	 */
	private boolean evalData(svm_model model, ArrayList ntItems)
	{
		double minValue = Double.MAX_VALUE;
		double maxValue = -Double.MAX_VALUE;
		
		for(int i=0;i<ntItems.size();i++){
			GSummaryNode item = (GSummaryNode)ntItems.get(i);
			
			double value = 0.0;
			
			item.setValue(value);						
			maxValue = Math.max(maxValue, value);
			minValue = Math.min(minValue, value);
		}
		
		// Double.MIN_VALUE is the smallest positive double, so only exactly equal extremes count
		// as no spread.
		if(Math.abs(maxValue-minValue) < Double.MIN_VALUE){
			return false;
		}
	
		//adjust
		double ratio = 2.0/(maxValue - minValue);
		
		Iterator iter = ntItems.iterator();
		while(iter.hasNext()){
			GSummaryNode item = (GSummaryNode)iter.next();
			double value = item.getValue();
			
			double newValue = ((value - minValue)* ratio + -1.0);
			item.setValue(newValue);
		}
		
		return true;
	}
	
	
	/**
	 * Sets the label on each item in place and returns the same objects, so an item in both lists
	 * ends with the label set last.
	 */
	private ArrayList getSVMVectors(ArrayList items, int label)
	{
		ArrayList ret = new ArrayList();
		Iterator iter = items.iterator();
		while(iter.hasNext()){
			SVMVector item = (SVMVector)iter.next();
			item.setLabel(label);
			ret.add(item);
		}	
		
		return ret;
	}
	
}
