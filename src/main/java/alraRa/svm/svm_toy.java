/*
 * Turns a list of SVMVector examples into a libsvm problem and trains a model with fixed
 * parameters. It can also read back a signed decision value for a vector.
 */
package alraRa.svm;

import java.util.ArrayList;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_problem;

public class svm_toy {
	public static final int NORMAL_SVM = 0;
	public static final int ONE_SVM = 1;
	
	public static svm_model getModel(ArrayList trainData, int type)
	{
		svm_parameter param = getParameter(type);
				
		svm_problem prob = new svm_problem();
		prob.l = trainData.size();
		prob.y = new double[prob.l];
		
		{
			int dim = 0;
			// An empty list returns null instead of a model.
			if(trainData.size() == 0){
				System.err.println("Empty trainData");
				return null;
			}
		
					
			SVMVector vect = (SVMVector)trainData.get(0);
			dim = vect.size();	
								
			// dim, taken from the first vector, only sizes placeholder rows; each row is then
			// replaced by that vector's own node array, shared rather than copied.
			prob.x = new svm_node[prob.l][dim];	
			for(int i=0;i<trainData.size();i++){
				SVMVector vect1 = (SVMVector)trainData.get(i);
					prob.x[i] = vect1.getValues();							
					prob.y[i] = vect1.getLabel();				
				}
			}
		
		return svm.svm_train(prob, param);		
	}

	public static double classify(svm_model model, SVMVector vect)
	{		
		svm_node[] data = vect.getValues();	
		
		double[] values = new double[1];
		svm.svm_predict_values(model, data, values);
		
		int[] label = new int[2];
		svm.svm_get_labels(model, label);
		
		//orient the decision value toward label 1
		if(label[0] == 1){
			return values[0];
		}else{
			return values[0]*-1.0;
		}
	}
		
	private static svm_parameter getParameter(int type)
	{
		svm_parameter param = new svm_parameter();
		
		param.svm_type = svm_parameter.C_SVC;
		// With the linear kernel, degree, gamma and coef0 have no effect; C applies to C-SVC and
		// nu to one-class.
		if(type == svm_toy.ONE_SVM){
			param.svm_type = svm_parameter.ONE_CLASS;
		}
		
		param.kernel_type = svm_parameter.LINEAR;
		param.degree = 3;
		param.gamma = 0.5;
		param.coef0 = 0;
		param.nu = 0.5;
		param.cache_size = 40;
		param.C = 1;
		param.eps = 1e-3;
		param.p = 0.1;
		param.shrinking = 1;
		param.probability = 0;
		param.nr_weight = 0;
		param.weight_label = new int[0];
		param.weight = new double[0];
		
		return param;	
	}
}
