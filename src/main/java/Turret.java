/*************************************************************************************
 * The Turret class handles where the turrets are placed on the map and their attributes
 *************************************************************************************/
public class Turret {
	
	int kind; //what specific turret graphics it uses
	int x;
	int y;
	int charge; //time until next shot can be fired
	int target; //what enemy the turret is currently targeting
	
	Turret() {
		// Uses -1 for kind and target, a value no array index can take.
		kind = -1; x = 0; y = 0; charge = 0; target = -1;
	}
}
