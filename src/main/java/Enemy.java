/*************************************************************************************
 * The Enemy class handles all the stats and other attributes of the enemy sprites
 *************************************************************************************/
public class Enemy {

	/**
	 * Only kind and position and speed values are set by the Enemy method; nothing here checks
	 * them.
	 */
	int kind;		// what type of enemy this is
	int x;			// current xy position on map
	int y;
	int stx;		// target xy position
	int sty;
	int ofx;		// pixel offset from map xy position due to smooth movement
	int ofy;
	int dir;		// current travel direction
	int speed;		// sprite pixels moved per update
	int freeze;		// current frozen time
	int maxpower;	// max health
	int power;		// how many hits to destroy sprite

	void Enemy() {
		// Starting values: kind 1 at map square 1,1, heading 3, one pixel per update, and power
		// equal to maxpower at 100.
		kind = 1; x = 1; y = 1; stx = 0; sty = 0; ofx = 0; ofy = 0; dir = 3; speed = 1; freeze = 0; maxpower = 100; power = 100;
	}
}
