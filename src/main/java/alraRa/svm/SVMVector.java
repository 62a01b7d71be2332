/*
 * Holds one libsvm example. Values are added sparsely with addValue, then setValueArray turns them
 * into a dense node array that size, getValues, setValue and getValue read.
 */
package alraRa.svm;

import java.util.ArrayList;
import java.util.Iterator;

import libsvm.svm_node;

public class SVMVector {
	double label;
	ArrayList values;
	svm_node[] valueArray;
	
	int maxDim;
	
	public SVMVector(double label)
	{
		this.label = label;
		this.values = new ArrayList();
		maxDim = 0;
	}
	
	public void setLabel(int val)
	{
		label = val;
	}
	
	public int getMaxDim()
	{
		return maxDim;
	}
	
	/**
	 * maxDim tracks the highest index added, so setValueArray needs a dim of at least maxDim+1.
	 */
	public void addValue(int _index, double val)
	{
		svm_node node = new svm_node();
		node.index = _index;
		node.value = val;
		values.add(node);
		
		if(_index > maxDim){
			maxDim = _index;
		}
	}
	
	public void setValue(int index, double val)
	{
		valueArray[index].value = val;
	}
	
	/**
	 * Each node lands in the slot equal to its index, and gaps get 0.0. For example, (2, 0.5) and
	 * (0, 1.0) with dim 4 give 1.0, 0.0, 0.5, 0.0. The sparse list is then dropped, so a later
	 * addValue fails.
	 */
	public void setValueArray(int dim)
	{
		valueArray = new svm_node[dim];
		Iterator iter = values.iterator();
		while(iter.hasNext()){
			svm_node snode = (svm_node)iter.next();
			valueArray[snode.index] = snode;
		}
		
		for(int i=0;i<valueArray.length;i++){
			if(valueArray[i] == null){
				svm_node node = new svm_node();
				node.index = i;
				node.value = 0.0;
			
				valueArray[i] = node;
			}
		}
		values.clear();
		values = null;
	}
	
	public int size()
	{
		return valueArray.length;
	}
	
	public svm_node[] getValues()
	{
		return valueArray;
	}
	
	/**
	 * An index at or past the end prints an error and returns -1.0 instead of throwing.
	 */
	public double getValue(int index)
	{
		if(index>=valueArray.length){
			System.err.println("indexOutOfBoundInSVMVector");
			return -1.0;
		}
		
		svm_node val = valueArray[index];
		return val.value;
	}
	
	public double getLabel()
	{
		return label;
	}
}
