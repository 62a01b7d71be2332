/*
 * Holds a parent word node together with the list of child strings to place beneath it, both
 * stored exactly as passed.
 */
package alraRa.field;

import java.util.ArrayList;

public class AddNodeRequest {
	private GWordNode parent;
	private ArrayList childStrings;
	public AddNodeRequest(GWordNode _parent, ArrayList _childStrings){
		parent = _parent;
		childStrings = _childStrings;
	}
	public GWordNode getParent(){ return parent; }
	public ArrayList getChildStrings(){ return childStrings; }	
}
