/*************************************************************************************
 * The Weapon class represents the different weapons available to purchase and place 
 * as turrets on the map
 *************************************************************************************/
public class Weapon {

	/**
	 * All fields are final, so a weapon's stats are fixed once built; nothing checks for negative
	 * cost, range or power.
	 */
	final String name; //name of tower
	final int cost; //price of the tower
	final int range; //how far does it shoot 
	final int power; //strength of each hit
	final int gfx; //what specific turret graphics it uses
	
	public Weapon(String name, int cost, int range, int power, int gfx) {
		this.name = name;
		this.cost = cost;
		this.range = range;
		this.power = power;
		this.gfx = gfx;
	}
}
