/*
 * Stand-in for QuickTime for Java's QTJComponent: a Swing component that shows a movie.
 */
package quicktime.app.view;

import javax.swing.JComponent;

public interface QTJComponent {
	JComponent asJComponent();
}
