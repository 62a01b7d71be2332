/*
 * Launches the whole application once for the class over a DataFixture data folder, then drives it
 * through FieldDriver. It checks the shared GraphViewField, the movie player and the windows.
 * Before each test, the CMInsert, autoCruise and searchSummaryNo preferences are reset, and the
 * movie and field are cleared on the event thread, so each test starts from an empty field. Most
 * steps wait for a condition rather than assert at once, because the field animates its nodes.
 */
package alraRa.field;

import static alraRa.main.DataFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static alraRa.field.FieldDriver.*;

import alraRa.eval.LcEvaluator;
import alraRa.field.image.GImageNode;
import alraRa.main.AlraRa;
import alraRa.main.DataFixture;
import alraRa.view.ClickGraphViewPanel;
import alraRa.view.MoviePanel;
import alraRa.view.MyMoviePlayer;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window in Video mode, run as a user runs it: AlraRa.main over a prepared data folder,
 * with the video features on. Mouse and key events go to the field panel.
 */
public class VideoModeTest {
	/**
	 * Kept in String order, as shownWords sorts, and upper-case letters come before '['.
	 */
	private static final List<String> STATION_WORDS = Arrays.asList("CM", "NHK", "TBS", "[Recent]", "[RecentlyAdded]");
	private static GraphViewField field = GraphViewField.getInstance();
	private static ClickGraphViewPanel panel;
	private static AlraRa frame;
	private static File data;
	/**
	 * Captured once at start, before any test changes the field.
	 */
	private static List<String> wordsAtStart;

	@BeforeClass
	public static void start() throws Exception {
		Preferences prefs = DataFixture.resetPrefs();
		// Set before AlraRa.main so the window starts with them.
		prefs.putBoolean("useComm", false);
		prefs.putInt("width", 1000);
		prefs.putInt("height", 600);
		prefs.putInt("summaryFontSize", 40);
		DataFixture.setVideoFeatures(true);
		data = DataFixture.makeData();
		DataFixture.prepareData(data);
		AlraRa.main(new String[0]);
		panel = ClickGraphViewPanel.getInstance();
		waitFor("the window", () -> frameOf(AlraRa.class) != null && panel.isShowing());
		frame = frameOf(AlraRa.class);
		// Start is reached when exactly as many words as there are station words are shown.
		waitFor("the station words", () -> shownWords().size() == STATION_WORDS.size());
		wordsAtStart = shownWords();
	}

	@Before
	public void reset() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(alraRa.pref.GProp.class);
		prefs.putBoolean("CMInsert", false);
		prefs.putBoolean("autoCruise", false);
		// Removed so the default result count applies again.
		prefs.remove("searchSummaryNo");
		EventQueue.invokeAndWait(() -> {
			// Run on the event thread, where the field's events are handled.
			panel.clearMovie();
			field.clear();
		});
	}

	@Test
	public void startShowsTheStationsAndTheSpecialWords() {
		assertEquals(STATION_WORDS, wordsAtStart);
	}

	@Test
	public void typedWordBringsItsProgramFirstWithTitleStillsAndComment() throws Exception {
		search("detective");
		GSummaryNode first = field.getSummaryList().get(0);
		// The detective search must rank Harbor Drama first, with its title image, teropImg and
		// every still loaded.
		assertEquals("Harbor Drama", first.getWord());
		assertNotNull(first.getTitleImage());
		assertNotNull(first.teropImg);
		for (GImageNode inode : first.imageNodes) {
			waitFor("the stills", () -> inode.getImage() != null);
		}
		List<String> words = shownWords();
		// Passes if any one of these words is shown.
		words.retainAll(Arrays.asList("harbor", "Harbor", "Drama", "mystery", "Tokyo"));
		assertFalse(words.isEmpty());
	}

	@Test
	public void insertCmSlotsInTheCommercials() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(alraRa.pref.GProp.class);
		prefs.putInt("searchSummaryNo", 2);
		search("Tokyo");
		// Two results without commercials, compared as sets because only membership matters; with
		// CMInsert on, the same search must include the commercial.
		assertEquals(new HashSet<String>(Arrays.asList("Evening News", "Harbor Drama")), new HashSet<String>(summaryTitles()));
		prefs.putBoolean("CMInsert", true);
		search("Tokyo");
		assertTrue(summaryTitles().toString(), summaryTitles().contains("CM:Soda Ad"));
	}

	@Test
	public void clickedStationBringsItsProgramsFirst() throws Exception {
		// Up shows the station words, so TBS can be clicked.
		key(panel, KeyEvent.VK_UP);
		click(shownWord("TBS").getPos());
		waitForResults();
		assertEquals("Harbor Drama", summaryTitles().get(0));
	}

	@Test
	public void recentWordsOrderByAirDateAndByDateAdded() throws Exception {
		key(panel, KeyEvent.VK_UP);
		click(shownWord("[Recent]").getPos());
		waitForResults();
		// The first list is asserted once results show; the second is waited for, because the
		// earlier results already satisfy waitForResults.
		assertEquals(Arrays.asList("Harbor Drama", "Quiz Night", "Evening News", "CM:Soda Ad"), summaryTitles());
		key(panel, KeyEvent.VK_UP);
		click(shownWord("[RecentlyAdded]").getPos());
		waitFor("the programs by date added", () -> summaryTitles().equals(
				Arrays.asList("Evening News", "Harbor Drama", "Quiz Night", "CM:Soda Ad")));
	}

	@Test
	public void watchPlaysFromTheStillAndKeepsHistory() throws Exception {
		search("Tokyo");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		// Clicking the third still must select the program, play its movie past 14 seconds, and
		// expand the node with a 160-pixel-wide frame.
		click(inside(first.imageNodes.get(2)));
		waitFor("the movie", () -> field.getSelectedNodeList().get(0) == first
				&& first.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath())
				&& MyMoviePlayer.getInstance().getMovieSec() >= 14);
		assertEquals(GSummaryNode.EXPAND, first.getDispMode());
		assertEquals(160, MyMoviePlayer.getInstance().getCurrentImage().getWidth());

		// The pick brings new results; settle lets the new first program finish moving before its
		// title is clicked.
		waitForResults();
		settle();
		GVideoNode second = (GVideoNode) field.getSummaryList().get(0);
		// a click on the title plays from the start
		click(new Point2D.Double(second.getPos().x - second.getWidth() / 2 + 3, second.getPos().y - second.getHeight() / 2 + 3));
		waitFor("the second movie", () -> second.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath()));
		// Playing another program moves the first one into the history.
		assertTrue(field.getHistorySummaryList().contains(first));

		GAliasNode alias = field.getHistoryList().get(0);
		waitFor("the history column", () -> alias.getHeight() > 0);
		// Clicking the history alias at its position picks the first program again.
		click(new Point2D.Double(alias.getPos().x, alias.getPos().y));
		waitFor("the movie picked again", () -> field.getSelectedNodeList().get(0) == first
				&& first.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath()));

		// a click on the playing movie opens it full screen; a key closes it
		waitFor("the expanded program", () -> first.getState() == GNode.MoveState.IDLE);
		clickMovie(first);
		waitFor("the full screen movie", () -> panel.isMoviePanelOpened());
		key(frameOf(MoviePanel.class), KeyEvent.VK_SPACE);
		waitFor("the field again", () -> !panel.isMoviePanelOpened());
	}

	@Test
	public void heldWordStaysSelected() throws Exception {
		key(panel, KeyEvent.VK_UP);
		GWordNode nhk = shownWord("NHK");
		press(nhk.getPos());
		// Held for 1.5 seconds, long enough to make the press a hold.
		Thread.sleep(1500);
		release(nhk.getPos());
		waitFor("the held word", () -> nhk.getHoldedFlag() && field.getSelectedNodeList().contains(nhk));
		pick("Tokyo");
		pick("history");
		settlePick();
		// The held word survives later picks: two nodes stay selected, NHK and one pick.
		assertTrue(field.getSelectedNodeList().contains(nhk));
		assertEquals(2, field.getSelectedNodeList().size());
	}

	/** Clicks a word once the last pick has settled, and waits until the word is picked. */
	private static void pick(String word) throws Exception {
		settlePick();
		GWordNode node = shownWord(word);
		click(node.getPos());
		waitFor("the pick of " + word, () -> field.getSelectedNodeList().contains(node));
	}

	/** Waits until the picked nodes have reached their places and their words are laid out anew. */
	private static void settlePick() throws Exception {
		waitFor("the picked nodes in place", () -> field.getSelectedNodeList().stream().allMatch(n -> n.getState() == GNode.MoveState.IDLE));
		Thread.sleep(1000);
	}

	@Test
	public void pressSoonAfterAReleaseIsNotHeldByTheEarlierPress() throws Exception {
		search("Tokyo");
		key(panel, KeyEvent.VK_UP);
		GWordNode tbs = shownWord("TBS");
		// Timeline: the empty-point click at about 0 ms, the TBS press at about 500 ms and its
		// release near 1250 ms. The TBS press lasts only 750 ms, so it must end as a plain pick,
		// not a hold.
		click(emptyPoint());
		Thread.sleep(500);
		press(tbs.getPos());
		// the first press's timer fires now, while this press is not yet a second old
		Thread.sleep(750);
		release(tbs.getPos());
		waitFor("the pick", () -> field.getSelectedNodeList().contains(tbs));
		assertFalse(tbs.getHoldedFlag());
	}

	/** A point of the field's bottom or top edge that no node covers, outside any movie. */
	private static Point2D.Double emptyPoint() {
		// Checks the bottom row first, then the top row, every 10 pixels from x = 3.
		for (int y : new int[] { panel.getHeight() - 3, 3 }) {
			for (int x = 3; x < panel.getWidth(); x += 10) {
				if (field.findWordNodeAt(x, y) == null && field.findSummaryNodeAt(x, y) == null
						&& field.findHistoryNodeAt(x, y) == null) return new Point2D.Double(x, y);
			}
		}
		throw new AssertionError("no empty point");
	}

	@Test
	public void programPickedOverTheMovieThenAClickElsewhereOpensNoFullScreen() throws Exception {
		search("Tokyo");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		// Plays the first program's movie, then lets the new results settle.
		click(inside(first.imageNodes.get(0)));
		waitFor("the movie", () -> first.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath())
				&& first.getState() == GNode.MoveState.IDLE);
		waitForResults();
		settle();
		GVideoNode second = (GVideoNode) field.getSummaryList().get(0);
		Point2D.Double at = movieCenter(first);
		// the second program's title lies over the playing movie, clear of the words, when it is
		// pressed
		EventQueue.invokeAndWait(() -> {
			while (field.findWordNodeAt(at.x, at.y) != null) at.x -= 10;
			// After the loop moves at left past any word, the second node is placed so that at
			// lies 3 pixels inside its top-left corner, and clickNow presses there before anything
			// moves.
			second.setPos(at.x + second.getWidth() / 2 - 3, at.y + second.getHeight() / 2 - 3);
			clickNow((int) at.x, (int) at.y);
		});
		waitFor("the second movie", () -> second.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath())
				&& second.getState() == GNode.MoveState.IDLE);
		// With the second program picked over the movie, a later click on empty space must not
		// open full screen within 1.5 seconds.
		click(emptyPoint());
		Thread.sleep(1500);
		assertFalse(panel.isMoviePanelOpened());
	}

	@Test
	public void programPickedBeforeItIsDrawnAgainGoesToTheHistory() throws Exception {
		search("Tokyo");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		GVideoNode second = (GVideoNode) field.getSummaryList().get(1);
		EventQueue.invokeAndWait(() -> {
			// All three steps run in one event-thread task, so nothing redraws the first program
			// in between.
			field.notifyNodeClicked(first, false, false);
			// as SummaryDB frees the images of programs out of view
			first.releaseImage();
			field.notifyNodeClicked(second, false, false);
		});
		// Its alias must head the history even though its image was released.
		assertEquals(first, field.getHistoryList().get(0).getLinkedNode());
	}

	@Test
	public void keysPutAsideShowMoreUndoAndShowStations() throws Exception {
		// LcEvaluator's kept lists; the newest list is expected at index 0.
		List<ArrayList> kept = LcEvaluator.getInstance().getOtherNodeListList();
		// The same checks run for each otherMethod value.
		for (String method : new String[] { "Random", "RW", "Vector" }) {
			Preferences.userNodeForPackage(alraRa.pref.GProp.class).put("otherMethod", method);
			search("Tokyo");
			// Right twice over the same programs: each program stays once, those not yet put aside first
			for (int press = 0; press < 2; press++) {
				settle();
				List<GSummaryNode> shown = field.getDisplayedSummaryNodeList();
				int count = kept.size();
				key(panel, KeyEvent.VK_RIGHT);
				// Done once a new list has been kept and it equals what was shown before Right.
				waitFor("other programs with " + method, () -> kept.size() > count && kept.get(0).equals(shown) && !field.isSearching());
				Thread.sleep(1000); // the column is set right after the list is kept
				List<GSummaryNode> list = field.getSummaryList();
				HashSet<Object> aside = new HashSet<Object>();
				kept.forEach(aside::addAll);
				List<Boolean> putAside = list.stream().map(aside::contains).collect(Collectors.toList());
				// No program appears twice, every shown one is still present, and the put-aside
				// flags are sorted. For example, [false, false, true] passes, while [true, false]
				// would mean a put-aside program came before one not yet put aside.
				assertEquals(summaryTitles().toString(), new HashSet<GSummaryNode>(list).size(), list.size());
				assertTrue(list.containsAll(shown));
				assertEquals(putAside.stream().sorted().collect(Collectors.toList()), putAside);
			}
		}

		search("Tokyo");
		settle();
		// Shift is key input after which the column holds still, as
		// summaryColumnScrollsByItselfAfterInput checks, so the displayed list read next stays
		// valid.
		key(panel, KeyEvent.VK_SHIFT);
		List<GSummaryNode> shown = field.getDisplayedSummaryNodeList();
		List<GSummaryNode> expected = new ArrayList<GSummaryNode>(field.getSummaryList());
		expected.removeAll(shown);
		// Down must move the undisplayed programs ahead of the displayed ones: a list [A, B, C, D]
		// with [A, B] shown expects [C, D, A, B].
		expected.addAll(shown);
		assertTrue(expected.size() > shown.size());
		key(panel, KeyEvent.VK_DOWN);
		waitFor("more programs", () -> field.getSummaryList().equals(expected));

		List<GNode> selected = new ArrayList<GNode>(field.getSelectedNodeList());
		click(shownWord("election").getPos());
		// One more pick makes two selected nodes; Left restores the selection saved before it.
		waitFor("the pick", () -> field.getSelectedNodeList().size() == 2);
		key(panel, KeyEvent.VK_LEFT);
		waitFor("the undone pick", () -> field.getSelectedNodeList().equals(selected));

		key(panel, KeyEvent.VK_UP);
		// Up returns to the station words, read from relatedWordList.
		waitFor("the station words", () -> field.relatedWordList.stream().map(GNode::getWord).sorted()
				.collect(Collectors.toList()).equals(STATION_WORDS));
	}

	@Test
	public void clickOnEmptySpaceShowsTheStationsAgain() throws Exception {
		// Near the top-left corner of a field that reset cleared.
		click(new Point2D.Double(5, 5));
		waitFor("the station words", () -> shownWords().equals(STATION_WORDS));
	}

	@Test
	public void summaryColumnScrollsByItselfAfterInput() throws Exception {
		search("Tokyo");
		GSummaryNode head = field.getSummaryList().get(0);
		settle();
		key(panel, KeyEvent.VK_SHIFT);
		double y = head.getPos().y;
		// The column must not move by more than 1 pixel for three seconds after the key, then must
		// scroll up by more than 10 pixels.
		Thread.sleep(3000);
		assertEquals(y, head.getPos().y, 1);
		waitFor("scrolling", () -> head.getPos().y < y - 10);
	}

	@Test
	public void autoPicksAnotherProgramWhenTheMovieEnds() throws Exception {
		Preferences.userNodeForPackage(alraRa.pref.GProp.class).putBoolean("autoCruise", true);
		search("Tokyo");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		click(inside(first.imageNodes.get(3)));
		waitFor("the movie", () -> first.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath()));
		// the same movie again, after File > Clear stopped it
		menu(frame, "Clear");
		waitFor("an empty field", () -> field.getSummaryList().isEmpty());
		search("Tokyo");
		click(inside(first.imageNodes.get(3)));
		// Past 21 seconds and at rest, so clickMovie finds the expanded node in place.
		waitFor("the movie again", () -> field.getSelectedNodeList().contains(first) && MyMoviePlayer.getInstance().getMovieSec() >= 21
				&& first.getState() == GNode.MoveState.IDLE);
		clickMovie(first);
		waitFor("the full screen movie", () -> panel.isMoviePanelOpened());
		// Passes 60 as the wait limit instead of the default, for the movie to end and another
		// program to be picked.
		waitFor("another program", 60, () -> field.getSelectedNodeList().get(0) != first);
		GNode picked = field.getSelectedNodeList().get(0);
		assertTrue(picked instanceof GVideoNode);
		waitFor("its movie", () -> ((GVideoNode) picked).getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath()));
		// the last one was full screen, so the picked one opens full screen too
		waitFor("the picked movie full screen", () -> panel.isMoviePanelOpened());
		key(frameOf(MoviePanel.class), KeyEvent.VK_SPACE);
		waitFor("the field again", () -> !panel.isMoviePanelOpened());
	}

	@Test
	public void clearEmptiesTheFieldAndStopsTheMovie() throws Exception {
		search("Tokyo");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		click(inside(first.imageNodes.get(0)));
		// At least one second in, so the player has a position that can be seen to freeze.
		waitFor("the movie", () -> MyMoviePlayer.getInstance().getMovieSec() >= 1);
		menu(frame, "Clear");
		waitFor("an empty field", () -> field.getWordNodeList().isEmpty() && field.getSummaryList().isEmpty());
		int sec = MyMoviePlayer.getInstance().getMovieSec();
		Thread.sleep(1500);
		// The position must not change over 1.5 seconds, which shows that playback stopped.
		assertEquals(sec, MyMoviePlayer.getInstance().getMovieSec());
	}

	@Test
	public void showProgramInBrowserSelectsThePlayingProgram() throws Exception {
		search("detective");
		GVideoNode first = (GVideoNode) field.getSummaryList().get(0);
		click(inside(first.imageNodes.get(0)));
		waitFor("the movie", () -> first.getContentPath().equals(MyMoviePlayer.getInstance().getMovieFilePath()));
		menu(frame, "Show Program in Browser");
		waitFor("the MediaBrowser", () -> frameOf(mbrowser.main.MediaBrowser.class) != null);
		List<Object> selected = new ArrayList<Object>();
		// Polls until two lists hold selections, gathering them again on each try.
		waitFor("the columns", () -> {
			selected.clear();
			collectSelections(frameOf(mbrowser.main.MediaBrowser.class), selected);
			return selected.size() == 2;
		});
		// In component order: the station, then the program entry.
		assertEquals(Arrays.asList("TBS", "drama0103"), selected);
	}

}
