/*
 * Carries one search outcome to the view: a summary list, an error flag and a message, fixed at
 * construction; the list is returned as the same reference it was given.
 */
package alraRa.search;

import alraRa.field.GSummaryNode;

import java.util.ArrayList;

public class SearchResult {
	private ArrayList<GSummaryNode> summaries;
	private boolean errFlag;
	private String msg;
	
	public SearchResult(ArrayList<GSummaryNode> _summaries, boolean _errFlag, String _msg)
	{
		this.summaries = _summaries;
		this.errFlag = _errFlag;
		this.msg = _msg;
	}
	
	public String getMsg()
	{
		return msg;
	}
	
	public ArrayList<GSummaryNode> getSummaries()
	{
		return summaries;
	}
	
	public boolean getErrFlag()
	{
		return errFlag;
	}
}
