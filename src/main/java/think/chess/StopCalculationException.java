/*
 * Checked exception with no fields or message of its own.
 */
package think.chess;

public class StopCalculationException extends Exception {
}
