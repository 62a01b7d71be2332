package alraRa.undo;

/**
 * Decides which lists UndoData captures and whether restore re-expands related words.
 */
public enum UndoEventType {
	SCROLL, // User による スクロール
	SL_SELECT, //SummaryListView selectでの並び替え
	RW_SELECT, //RelatedWordView select での並び替え
	MORE, // Next list を挟み込むsummaryList
	OTHER // 処理結果を挟み込むSummaryList & historyList  
}
