/*
 * Static helpers for UI tests: they find the main window and its widgets, send mouse, key and
 * action events, and poll the shared GraphViewField until nodes are laid out. Posted events run
 * later, in order, on the event thread. The dispatching helpers run synchronously there, so the
 * field cannot change between their steps.
 */
package alraRa.field;

import static alraRa.main.DataFixture.waitFor;

import alraRa.field.image.GImageNode;
import alraRa.main.AlraRa;
import alraRa.view.ClickGraphViewPanel;
import alraRa.view.MyMoviePlayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.AbstractButton;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Drives the running main window as a user does: mouse and key events on the field panel, the
 * text field, the File menu.
 */
public class FieldDriver {
	static GraphViewField field = GraphViewField.getInstance();
	static ClickGraphViewPanel panel = ClickGraphViewPanel.getInstance();

	@SuppressWarnings("unchecked")
	public static <T extends Frame> T frameOf(Class<T> type) {
		for (Frame f : Frame.getFrames()) {
			if (type.isInstance(f) && f.isShowing()) return (T) f;
		}
		return null;
	}

	public static List<String> shownWords() {
		// Sorted, so comparisons do not depend on layout order.
		return field.getWordNodeList().stream().map(GNode::getWord).sorted().collect(Collectors.toList());
	}

	public static List<String> summaryTitles() {
		// Kept in the field's order, which the tests compare as a ranking.
		return field.getSummaryList().stream().map(GNode::getWord).collect(Collectors.toList());
	}

	public static void post(java.awt.AWTEvent event) {
		// Queued on the system event queue; the call returns before the event is handled.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
	}

	public static void press(Point2D.Double pt) {
		// Only the press carries the button-down mask; the release reports no buttons held.
		post(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				(int) pt.x, (int) pt.y, 1, false, MouseEvent.BUTTON1));
	}

	public static void release(Point2D.Double pt) {
		post(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				(int) pt.x, (int) pt.y, 1, false, MouseEvent.BUTTON1));
	}

	public static void click(Point2D.Double pt) {
		// Both events go through post, so the event thread handles the press and then the release.
		press(pt);
		release(pt);
	}

	public static void key(Component target, int code) throws Exception {
		// dispatched, not posted: a posted key event goes to the focus owner
		EventQueue.invokeAndWait(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	public static void menu(Frame owner, String label) {
		// Looks only in the first menu of the bar; the label must match exactly, or AssertionError
		// is thrown.
		Menu file = owner.getMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			MenuItem item = file.getItem(i);
			if (item.getLabel().equals(label)) {
				post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	public static GWordNode shownWord(String word) {
		// Waits until a node with the word is laid out (width above 0) and at rest, then returns
		// the first node with that word.
		waitFor("the word " + word, () -> field.getWordNodeList().stream()
				.anyMatch(n -> n.getWord().equals(word) && n.getWidth() > 0 && n.getState() == GNode.MoveState.IDLE));
		return field.getWordNodeList().stream().filter(n -> n.getWord().equals(word)).findFirst().get();
	}

	/** Types a word in the text field and presses Enter, then waits for the ranked programs. */
	public static void search(String word) throws Exception {
		JTextField text = findText(frameOf(AlraRa.class));
		EventQueue.invokeAndWait(() -> {
			text.setText(word);
			text.postActionEvent();
		});
		waitForResults();
	}

	public static void waitForResults() {
		// Done when no search is running and every listed program has a nonzero size.
		waitFor("the programs", () -> !field.isSearching() && field.getSummaryList().size() > 0
				&& field.getSummaryList().stream().allMatch(n -> n.getWidth() > 0 && n.getHeight() > 0));
	}

	/** Waits for the programs to move into their column. */
	public static void settle() throws Exception {
		// A null target position on the first program means its move has ended; the sleep adds one
		// fixed second on top.
		waitFor("the column", () -> field.getSummaryList().get(0).getTargetPos() == null);
		Thread.sleep(1000);
	}

	public static JTextField findText(java.awt.Container c) {
		// Searches depth-first and returns the first JTextField it meets, or null.
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) return (JTextField) child;
			if (child instanceof java.awt.Container) {
				JTextField found = findText((java.awt.Container) child);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static GVideoNode summary(String title) {
		return (GVideoNode) field.getSummaryList().stream().filter(n -> n.getWord().equals(title)).findFirst().get();
	}

	public static Point2D.Double inside(GImageNode inode) {
		waitFor("a still", () -> inode.getImage() != null);
		// A point 3 pixels right of and below the node's position, taken once its image has
		// loaded.
		return new Point2D.Double(inode.getPos().x + 3, inode.getPos().y + 3);
	}

	public static void collectSelections(java.awt.Container c, List<Object> selected) {
		for (Component child : c.getComponents()) {
			// A JList with a selection is recorded and not searched further; any other container,
			// including an unselected JList, is searched.
			if (child instanceof JList && ((JList<?>) child).getSelectedValue() != null) {
				selected.add(((JList<?>) child).getSelectedValue());
			} else if (child instanceof java.awt.Container) {
				collectSelections((java.awt.Container) child, selected);
			}
		}
	}
	public static <T extends Window> T shown(Class<T> type) {
		// Waits for a showing window of the type, then returns the first such window.
		waitFor("a " + type.getSimpleName(), () -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
		return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add((T) child);
			// Collects every match at any depth, including the children of a match.
			if (child instanceof Container) find((Container) child, type, found);
		}
		return found;
	}

	public static AbstractButton button(Container c, String text) {
		// Throws NoSuchElementException when no button has exactly that text.
		return find(c, AbstractButton.class, new ArrayList<AbstractButton>()).stream()
				.filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** The middle of the movie that an expanded program plays. */
	public static Point2D.Double movieCenter(GSummaryNode node) {
		// The node's top edge (pos.y minus half of getHeight()), moved down by its height field.
		return new Point2D.Double(node.getPos().x, node.getPos().y - node.getHeight() / 2 + node.height);
	}

	/**
	 * Clicks the part of the playing movie nearest its middle that no node covers, as a user
	 * clicks what shows of it: the words float over the movie.
	 */
	public static void clickMovie(GSummaryNode node) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Point2D.Double c = movieCenter(node);
			Dimension size = MyMoviePlayer.getInstance().getSize();
			// The scale that fits the movie frame inside the node's width and twice its height
			// field; rx and ry are the shown half-extents less an 8-pixel margin. Example: node
			// width 320, height field 120 and movie 160 x 120 give ratio min(2.0, 2.0) = 2.0, rx =
			// 152 and ry = 112.
			double ratio = Math.min((double) node.getWidth() / size.width, 2.0 * node.height / size.height);
			int rx = (int) (size.width * ratio / 2) - 8, ry = (int) (size.height * ratio / 2) - 8;
			// Scans outward from the middle in 6-pixel steps, trying all four quadrants at each
			// offset. It clicks the first point that is clear, along with its four neighbours 6
			// pixels away.
			for (int dy = 0; dy <= ry; dy += 6) {
				for (int dx = 0; dx <= rx; dx += 6) {
					for (int[] s : new int[][] { { 1, 1 }, { -1, 1 }, { 1, -1 }, { -1, -1 } }) {
						int x = (int) c.x + s[0] * dx, y = (int) c.y + s[1] * dy;
						if (clear(x, y) && clear(x - 6, y) && clear(x + 6, y) && clear(x, y - 6) && clear(x, y + 6)) {
							clickNow(x, y);
							return;
						}
					}
				}
			}
			throw new AssertionError("the movie is covered");
		});
	}

	/** Presses and releases at once; called on the event thread, so no node moves in between. */
	static void clickNow(int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static boolean clear(int x, int y) {
		// History nodes are not checked here.
		return field.findWordNodeAt(x, y) == null && field.findSummaryNodeAt(x, y) == null;
	}
}
