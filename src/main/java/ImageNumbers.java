/*************************************************************************************
 * ImageNumbers stores the index position of specific images in the sprite sheet 
 *************************************************************************************/
public class ImageNumbers {

	//	path and terrain
	final int path = 0;
	final int grass = 1;
	final int tree = 2;
	final int flower = 3;
	final int highlight = 4;

	//	turret graphics
	/**
	 * Each turret kind takes three consecutive indices, so 5, 8 and 11 start the beam, slow and
	 * rocket groups.
	 */
	final int beam = 5;
	final int beam2 = 6;
	final int beam3 = 7;

	final int slow = 8;
	final int slow2 = 9;
	final int slow3 = 10;

	final int rocket = 11;
	final int rocket2 = 12;
	final int rocket3 = 13;	

	//	enemy and other sprites
	final int tank = 14;
	final int missile = 15;
	final int life = 16;
}
