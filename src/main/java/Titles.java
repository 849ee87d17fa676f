/*
 * Draws overlay screens onto a caller-supplied Graphics sized for an 800x600 area. welcome dims
 * the scene, then draws a bordered box of centred instructions, a high score in the top-left
 * corner and a small-font footer. over dims the scene, draws a red-edged bar and reports recent,
 * comparing it against highscore. Both read recent and highscore as callers set them, and each
 * refreshes fmetric before measuring text.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/*************************************************************************************
 * The Titles class displays screens for opening level and game over 
 *************************************************************************************/
class Titles {

	static final String title = "Robo Tanks Tower Defense II";
	private static final String url = "http://robotanks.example";	
	private static final String version = "v0.2 (05/12/20)";
    private final int swidth = 800;
    private final int sheight = 600;	
    private final Font smlFont = new Font("Arial", Font.PLAIN, 14);
    private final Font medFont = new Font("Arial", Font.PLAIN, 16);
    private final Font bigFont = new Font("Arial", Font.PLAIN, 20);
    private FontMetrics fmetric;
    int recent = 0;
    int highscore = 5;
    
	public Titles(){
	}
	
	private final String[] welcome_words = { 
	  		title,
			"",
			"Stop the robot tanks from invading!",
			"Place the weapons towers to stop them!",
			"",
			"Select a tower from the bottom of the screen.",
			"Sell towers on the map by clicking on them.",
			"",
			"Click to Start!"
		};
	
	//welcome screen with instructions and high score
	public void welcome(Graphics doublesrc)
	{
		dim_screen(doublesrc);
		doublesrc.setColor(Color.black);
		doublesrc.fillRect(120, 120, 560, 360);
		doublesrc.setColor(Color.red);
		doublesrc.drawRect(120, 120, 560, 360);
		doublesrc.setFont(bigFont);
		fmetric = doublesrc.getFontMetrics(bigFont);
		int width = 0;
		int parag = 0;
      	// Centres the block vertically: 9 lines give 8 gaps of 32 px, so (600-256)>>1 = 172,
      	// placing baselines from 172 to 428 inside the box spanning 120 to 480.
      	int starty = (sheight - ((welcome_words.length-1)*32))>>1;

      	for (String line : welcome_words)
      	{
      		width = (swidth-fmetric.stringWidth(line))>>1;
      		// Only the first line (the title) and the ninth ("Click to Start!") are yellow; every
      		// other line is white.
      		if (parag != 8 && parag != 0) doublesrc.setColor(Color.white);
      			else doublesrc.setColor(Color.yellow);
      		doublesrc.drawString(line, width, starty+(parag*32));
      		parag++;
      	}
      	
      	//high score tally
      	String score = "High Score";
      	// Centres the text within a 100 px column at the left edge, still measured with bigFont
      	// because the font has not changed since the instructions.
      	width = (100-fmetric.stringWidth(score))>>1;
      	doublesrc.setColor(Color.yellow);
      	doublesrc.drawString(score, width, 22);
      	score = Integer.toString(highscore);
      	width = (100-fmetric.stringWidth(score))>>1;
      	doublesrc.setColor(Color.white);
      	doublesrc.drawString(score, width, 44);
      	// footer switches to smlFont, so the Graphics is left with the small font after welcome
      	// returns.
      	footer(doublesrc);
	}

	//draw the website and version in yellow
    private void footer(Graphics doublesrc) {
    	doublesrc.setFont(smlFont);
        doublesrc.setColor(Color.yellow);
    	doublesrc.drawString(url, 690, sheight-2);
    	doublesrc.drawString(version, 2, sheight-2);
    }

	//draw a transparent black layer across the screen
    private void dim_screen(Graphics doublesrc) {
        // Alpha 150 of 255 only partly darkens what was already drawn, so this must run before the
        // box or bar is painted over it.
        doublesrc.setColor(new Color(0, 0, 0, 150));
        doublesrc.fillRect(0, 0, swidth, sheight);
    }

    //draw simple bar over the screen to place text
	private void bar(Graphics doublesrc, int col) {
		doublesrc.setColor(Color.black);	
		// The bar is 96 px tall and centred: 300-48 = 252 down to 348.
		doublesrc.fillRect(0, (sheight>>1)-48, swidth, 96);
		// Any col outside 0 to 3 leaves the colour black, so the edge lines vanish against the
		// black bar.
		switch (col) {
			case 0 : doublesrc.setColor(Color.yellow); break;
			case 1 : doublesrc.setColor(Color.red); break;
			case 2 : doublesrc.setColor(Color.cyan); break;
			case 3 : doublesrc.setColor(Color.green); break;
		}
		doublesrc.drawLine(0, (sheight>>1)-48, swidth, (sheight>>1)-48);
		doublesrc.drawLine(0, (sheight>>1)+48, swidth, (sheight>>1)+48);
	}
	
	//game over screen
	public void over(Graphics doublesrc)
	{
		dim_screen(doublesrc);
		String title = "Too many tanks got through...";
		String total;

		bar(doublesrc, 1);		
		doublesrc.setColor(Color.red);

		doublesrc.setFont(bigFont);
		fmetric = doublesrc.getFontMetrics(bigFont);
		int width = (swidth-fmetric.stringWidth(title)) / 2;
		doublesrc.drawString(title, width, (sheight>>1)-16);
		//test if new highscore
		if (recent > highscore) {
			doublesrc.setColor(Color.orange);
			total = "New High Score : " +  String.valueOf(recent);
		} else total = "Final Score : " + String.valueOf(recent);
		doublesrc.drawString(total, (swidth-fmetric.stringWidth(total)) / 2, (sheight>>1)+32);
	}
}
