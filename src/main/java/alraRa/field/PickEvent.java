/*
 * Carries one node and the pick action applied to it; both are set once, at construction.
 */
package alraRa.field;

public class PickEvent {

	public enum Type {
		PICK, DROP, PUT_ASIDE
	}

	private GNode inode;
	private Type type;

	public PickEvent(GNode _inode, Type _type) {
		inode = _inode;
		type = _type;
	}

	public Type getType() {
		return type;
	}

	public GNode getInode() {
		return inode;
	}
}
