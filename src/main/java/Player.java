/*************************************************************************************
 * The Player class handles the stats of the player
 *************************************************************************************/
public class Player {
	
	int money; //money to buy towers
	int weapon; //selected tower to place on map
	int lives; //number of tanks that can escape from map
	int score; //overall score
	
	/**
	 * Starting values: no money, weapon 0 selected, eight lives and zero score.
	 */
	Player() {
		money = 0;
		weapon = 0;
		lives = 8;
		score = 0;
	}
}
