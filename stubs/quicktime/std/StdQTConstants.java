/*
 * Stand-in for QuickTime for Java's StdQTConstants.
 */
package quicktime.std;

public interface StdQTConstants {
	int triggerAtStart = 1;
	int triggerAtStop = 2;
}
