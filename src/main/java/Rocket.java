/*************************************************************************************
 * The Rocket class represents the rockets that are fired from the turret to the enemy
 *************************************************************************************/
//this stores the xy position and other attributes of the rockets when fired
public class Rocket {

	int kind; //type of rocket
	int x;	//current xy position on map
	int y; 
	int dist; //how far left to travel
	int power; //damage applied on impact
	int gfx; //what graphic to display
	
	Rocket() {
		// Starting values: kind 0 at 0,0, 100 left to travel, 10 damage, graphic 0.
		kind = 0; x = 0; y = 0; dist = 100; power = 10; gfx = 0;
	}
	
}
