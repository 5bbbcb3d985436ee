/*
 * Declares an empty class with no fields or methods.
 */
package kr.co.velvenix.jordan.xml.data.route;

public class SplitInfo {
}
