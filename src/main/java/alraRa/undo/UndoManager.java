/*
 * Singleton stack of UndoData snapshots, newest at index 0: register pushes a snapshot of current
 * state, undo restores the newest and removes it, and clear drops all. With nothing recorded, undo
 * does nothing.
 */
package alraRa.undo;

import java.util.ArrayList;

public class UndoManager {
	private static UndoManager myself=new UndoManager();
	private ArrayList<UndoData> ulist=new ArrayList<UndoData>();
		
	public static UndoManager getInstance(){
		return myself;
	}
	private UndoManager(){
	};
	
	public void register( UndoEventType type){
		UndoData ud=new UndoData( type );
		// Inserting at the front keeps the newest snapshot first for undo.
		ulist.add( 0, ud );
	}
	
	public void undo(){
		// ulist List empty なら return
		if(ulist.size() == 0){return;}
		// List最頭のundodata を取り出す
		UndoData ud=ulist.get(0);
		// 取り出したデータを利用して restore
		ud.restore();
		System.out.println("size = "+ ulist.size() +" type "+ ud.getType() );
		// 取り出したundodata を削除する
		ulist.remove(0);
	}

	/** 履歴をすべて消去する */
	public void clear(){
		ulist.clear();
	}

}
