/*
 * Stand-in for QuickTime for Java's Errors: the error-code constants, none of which are used.
 */
package quicktime;

public interface Errors {
}
