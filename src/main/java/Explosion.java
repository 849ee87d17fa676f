import java.awt.Graphics;
import java.awt.Image;

import javax.imageio.ImageIO;

/*************************************************************************************
 * The Explosion class handles creating a temporary explosion sprite
 *************************************************************************************/
public class Explosion {
	/**
	 * Each slot counts down from 30 to 0, and 0 marks the slot as free.
	 */
	private int[] dist;
	private int[] x;
	private int[] y;
	/**
	 * Shared by all instances, so the image is read once; after a failed read, loaded stays false
	 * and the next constructor tries again.
	 */
	private static Image sprite;
	private static boolean loaded;
	
	public Explosion() {
		dist = new int[20];  //how many explosions sprites occur together at one time
		x = new int[20];
		y = new int[20];
		if (!loaded) {
			try {
				sprite = ImageIO.read(this.getClass().getResource("explosion.png"));
				loaded = true;
			} catch (Exception e) {System.out.println("Problem loading the explosion sprite ");}
		}
		reset();
	}

	public void reset() {
		for (int i = 0; i < dist.length; i++) dist[i] = 0;
	}
	
	/**
	 * When all 20 slots are busy the new explosion is dropped.
	 */
	public void add(int px, int py) {
		for (int i = 0; i < dist.length; i++) {
			if (dist[i] == 0) {
				dist[i] = 30;
				x[i] = px;
				y[i] = py;
				break;
			}
		}
	}
	//graphics are drawn once for each axis and expand outwards. then destroyed at expiry
	public void draw(Graphics doublesrc) {
		for (int i = 0; i < dist.length; i++) {
			if (dist[i] > 0) {
				int tx = x[i]+8;
				int ty = y[i]+8;
				// Spread grows as dist falls: 0 pixels on the first draw, 29 on the last, so each
				// explosion lasts 30 draw calls.
				int d = 30-dist[i];
				doublesrc.drawImage(sprite, tx+d, ty, null);
				doublesrc.drawImage(sprite, tx-d, ty, null);
				doublesrc.drawImage(sprite, tx, ty+d, null);				
				doublesrc.drawImage(sprite, tx, ty-d, null);
				dist[i]--;
			}
		}
	}
}
