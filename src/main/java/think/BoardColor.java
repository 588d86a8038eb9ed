/*
 * Holds the palette as mutable static colours shared by the board, piece, info and button code;
 * whiteMove and blackMove mark a piece in motion and the winner's message.
 */
package think;

import java.awt.Color;

public class BoardColor {
    public static Color blackSquare = new Color(70,70,70);
    public static Color whiteSquare = new Color(110,110,110);
    public static Color blackPiece = new Color(30, 5, 5);
    public static Color whitePiece = Color.white;
    public static Color blackMove = new Color(0xff, 0x80, 0x0);
    public static Color whiteMove = new Color(0, 0xff, 0x80);
    public static Color tableColor = new Color(128, 128, 128);
    public static Color textColor = Color.white;
    public static Color light = new Color(255, 255, 200);
    public static Color dark = new Color(255, 0, 0);
    public static Color bgcolor = new Color(255, 210, 30);
}
