/*
 * Draws a flat labelled button and runs the given Runnable when a press is released over it.
 * semiSelected is true while the mouse is held inside the button. Leaving clears it and coming
 * back while still held sets it again, so a release after dragging out does nothing.
 */
package think;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SimpleButton extends Panel {
	boolean selected, semiSelected, mouseDown;
	Color bg, fg;
    String label;

	public SimpleButton(Color bg, Color fg, String label, final Runnable runnable) {
		this.bg = bg;
		this.fg = fg;
        this.label = label;
		setFont(new Font("Verdana", Font.PLAIN, 10));
		setBackground(bg);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				semiSelected = true;
				mouseDown = true;
				repaint();
			}
			public void mouseReleased(MouseEvent e) {
				mouseDown = false;
				if (semiSelected == false)
					return;
				repaint();
				runnable.run();
			}
			public void mouseExited(MouseEvent e) {
				semiSelected = false;
				repaint();
			}
			public void mouseEntered(MouseEvent e) {
				semiSelected = mouseDown;
				repaint();
			}
		});
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(15, 15);
	}
	
	public void setSelected(boolean b) {
		selected = b;
		repaint();
	}

	public void paint(Graphics gdc) {
		int w = getSize().width, h = getSize().height;
		gdc.setColor(bg);
		gdc.fillRect(0, 0, w, h);
		if (selected || semiSelected) {
			// A selected button gets a border in the label colour, and a pressed one a grey
			// border.
			gdc.setColor(selected ? fg : Color.gray);
			int border = 1;
			int x = w/2, y = h/2;
			for (int i = 0; i < border; i++)
				gdc.drawRect(i, i, w-1-2*i, h-1-2*i);
		}
		gdc.setColor(fg);
		gdc.drawString(label, 3, 13);
	}
}
