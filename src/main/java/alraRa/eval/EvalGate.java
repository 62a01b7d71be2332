/*
 * Sends each evaluation request to either the remote or the local evaluator, choosing again on
 * every call from the current preference setting.
 */
package alraRa.eval;

import alraRa.field.GNode;
import alraRa.pref.GProp;

import java.util.List;

public class EvalGate {
	private static final EvalGate myself = new EvalGate();
	
	public static void evaluate(List<GNode> list){
		if(GProp.instance().getUseComm()){
			WebEvaluator.getInstance().evaluate(list);
		}else{
			LcEvaluator.evaluate(list);
		}
	}
	
	public EvalGate getInstance(){
		return myself;
	}
	
	private EvalGate(){}
}
