/*
 * Times ten move generations from a new Position, then prints the elapsed milliseconds and each
 * move from the last call.
 */
package think.chess;

public class MoveGenerationTest {

    public static void main(String[] args) {
        Position p = new Position();
        long time = System.currentTimeMillis();
        Move[] ply = null;
        for (int i = 0; i < 10; i++) {
            ply = p.getNextPly();
        }
        time = System.currentTimeMillis() - time;
        System.out.println("time: " + time);
        for (int i = 0; i < ply.length; i++) {
            System.out.println(ply[i]);
        }
    }
}
