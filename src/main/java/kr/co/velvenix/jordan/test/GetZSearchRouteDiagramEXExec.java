/*
 * Declares an entry point whose main method runs no statements.
 */
package kr.co.velvenix.jordan.test;

public class GetZSearchRouteDiagramEXExec {
    public static void main(String[] args) {
    }
}
