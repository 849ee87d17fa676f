/*
 * Plays a Tower game with no window. Helpers build mouse and key events and pass them straight to
 * its listener methods. frames() moves the game forward by painting onto one shared off-screen
 * image. Each test makes a new Tower, most often started through game(), and then checks public
 * fields such as map, turret, enemy, player and level. Tower.mytitles is static, so its recent and
 * highscore values carry over from one test to the next.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Drives the game as Tower.main joins it: input through the listener methods, one frame per
 * paint() on an off-screen image, map 1 and the sprites from the resources.
 */
class TowerTest {

	/**
	 * Every frame is painted here; welcomeScreenShowsMap1 reads pixels from it after one frame.
	 */
	final BufferedImage screen = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

	/**
	 * Each paint call is one game tick. The tests count ticks, so 16 frames bring out the first
	 * tank and 16 more bring out the second.
	 */
	void frames(Tower t, int n) {
		for (int i = 0; i < n; i++) t.paint(screen.getGraphics());
	}

	static void move(Tower t, int x, int y) {
		t.mouseMoved(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	static void click(Tower t) {
		// Clicks where the last move put the pointer (t.mx, t.my), so move must come before click.
		t.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, t.mx, t.my, 1, false));
	}

	static void key(Tower t, char c) {
		// A KEY_TYPED event carries only a character, and its key code must be VK_UNDEFINED or the
		// constructor throws.
		t.keyTyped(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	static String state(Tower t) {
		// Turns the state into text so tests can compare it with "WELCOME", "GAME" or "OVER".
		return String.valueOf(t.gamestate);
	}

	static Tower game() {
		Tower t = new Tower();
		click(t);
		return t;
	}

	/** Picks the weapon in the menu strip and clicks the map cell x, y (cleared to grass first). */
	static void build(Tower t, int weapon, int x, int y) {
		// The map has 25 cells per row, so cell (5,5) is index 130. Setting it to grass lets a
		// tree or path cell take the build. Slot weapon 2 sits at x 80 in the strip at y 584.
		t.map[y * 25 + x] = 1;
		move(t, weapon * 32 + 16, 584);
		click(t);
		move(t, x * 32 + 16, y * 32 + 16);
		click(t);
	}

	@Test
	void welcomeScreenShowsMap1() {
		Tower t = new Tower();
		frames(t, 1);
		assertEquals("WELCOME", state(t));
		// Each triple is {x, y, expected basemap tile}.
		int[][] tiles = {{0, 3, 2}, {8, 3, 9}, {8, 12, 8}, {24, 12, 3}, {16, 0, 2}, {16, 6, 8}, {24, 6, 3}, {4, 3, 0}, {4, 8, 1}};
		for (int[] c : tiles) assertEquals(c[2], t.basemap[c[1] * 25 + c[0]], c[0] + "," + c[1]);
		// the path along row 3 is drawn, dimmed, beside the grass below it
		assertNotEquals(screen.getRGB(50, 3 * 32 + 16), screen.getRGB(50, 17 * 32 + 16));
	}

	@Test
	void clickOrSpaceStartsAGame() {
		Tower clicked = game();
		Tower spaced = new Tower();
		key(spaced, ' ');
		for (Tower t : new Tower[] {clicked, spaced}) {
			assertEquals("GAME", state(t));
			assertEquals(30, t.player.money);
			assertEquals(8, t.player.lives);
			assertEquals(1, t.level);
		}
		Tower three = new Tower();
		three.basemap[17 * 25] = 2;		// a third start tile: the third pass fills the last two enemies
		click(three);
		assertEquals("GAME", state(three));
		assertArrayEquals(new int[] {0, 3}, new int[] {three.enemy[7].stx, three.enemy[7].sty});
	}

	@Test
	void menuSlotsPickWeapons() {
		Tower t = game();
		// Counts down so each click picks a different slot from the one before.
		for (int i = 8; i >= 0; i--) {
			move(t, i * 32 + 16, 584);
			click(t);
			assertEquals(i, t.player.weapon);
		}
	}

	@Test
	void slot9BuysALifeWhenAffordable() {
		Tower t = game();
		move(t, 9 * 32 + 16, 584);
		click(t);
		assertEquals(9, t.player.lives);
		// A life costs 10, so money goes from 30 to 20; with 9 left, the second click changes
		// nothing.
		assertEquals(20, t.player.money);
		t.player.money = 9;
		click(t);
		assertEquals(9, t.player.lives);
		assertEquals(9, t.player.money);
	}

	@Test
	void buildsOnGrassOnlyWithTheMoney() {
		Tower t = game();
		build(t, 2, 5, 5);
		// Weapon 2 costs 20 (30 → 10) and marks its cell as 12.
		assertEquals(12, t.map[5 * 25 + 5]);
		assertEquals(2, t.turret[5 * 25 + 5].kind);
		assertEquals(10, t.player.money);
		move(t, 2 * 32 + 16, 3 * 32 + 16);		// path
		click(t);
		assertEquals(0, t.map[3 * 25 + 2]);
		int tree = 0;
		while (t.map[tree] != 4) tree++;
		move(t, tree % 25 * 32 + 16, tree / 25 * 32 + 16);
		click(t);
		assertEquals(4, t.map[tree]);
		build(t, 2, 6, 5);		// 20 needed, 10 left
		assertEquals(1, t.map[5 * 25 + 6]);
		assertEquals(-1, t.turret[5 * 25 + 6].kind);
		assertEquals(10, t.player.money);
	}

	@Test
	void clickingATurretSellsItForHalf() {
		Tower t = game();
		build(t, 2, 5, 5);
		// The pointer is still over (5,5) from build, so this click sells the turret and refunds
		// 10 of its 20.
		click(t);
		assertEquals(1, t.map[5 * 25 + 5]);
		assertEquals(-1, t.turret[5 * 25 + 5].kind);
		assertEquals(20, t.player.money);
	}

	@Test
	void tanksRollOutFollowTheTurnsAndCostALifeAtTheExit() {
		Tower t = game();
		frames(t, 16);
		assertEquals(1, t.enemy_active());
		frames(t, 16);
		assertEquals(2, t.enemy_active());
		frames(t, 560);
		assertArrayEquals(new int[] {0, 24, 6, 2}, new int[] {t.enemy[0].kind, t.enemy[0].x, t.enemy[0].y, t.enemy[0].dir});
		assertArrayEquals(new int[] {0, 24, 12, 2}, new int[] {t.enemy[1].kind, t.enemy[1].x, t.enemy[1].y, t.enemy[1].dir});
		// A tank that is no longer active has reached the exit, so each such tank costs one of the
		// 8 lives.
		assertEquals(8 - (t.enemy_max - t.enemy_active()), t.player.lives);		// each tank gone got out
	}

	@Test
	void beamKillsForFiveCredits() {
		Tower t = game();
		build(t, 0, 15, 4);
		frames(t, 40);
		assertTrue(t.enemy[0].power < t.enemy[0].maxpower);
		// Runs at most 200 frames while enemy[0] is still kind 1.
		for (int i = 0; i < 200 && t.enemy[0].kind == 1; i++) frames(t, 1);
		assertEquals(0, t.enemy[0].kind);
		assertTrue(t.enemy[0].x < 24, "killed before the exit");
		// 30 - 10 for the beam + 5 for the kill = 25.
		assertEquals(25, t.player.money);
		assertEquals(8, t.player.lives);
	}

	@Test
	void slowBeamFreezesItsTarget() {
		Tower t = game();
		build(t, 1, 15, 1);
		frames(t, 16);
		// The slow beam sets freeze to 50. Over the next 10 frames the tank does not move and
		// loses no power.
		assertEquals(50, t.enemy[0].freeze);
		int y = t.enemy[0].ofy;
		frames(t, 10);
		assertEquals(y, t.enemy[0].ofy);
		assertEquals(t.enemy[0].maxpower, t.enemy[0].power);
	}

	@Test
	void homingRocketFliesToItsTargetAndHits() {
		Tower t = game();
		build(t, 2, 20, 2);
		// Rockets are indexed by their turret's cell: 2 * 25 + 20 = 70.
		Rocket r = t.rocket[2 * 25 + 20];
		frames(t, 16);
		assertEquals(1, r.kind);
		// Manhattan distance from the rocket to pixel (528, 16). One frame later the distance to
		// the tank's current point must be smaller.
		int d = Math.abs(r.x - 16 * 32 - 16) + Math.abs(r.y - 16);
		frames(t, 1);
		assertTrue(Math.abs(r.x - 16 * 32 - 16) + Math.abs(r.y - t.enemy[0].ofy - 16) < d);
		for (int i = 0; i < 100 && t.enemy[0].power == t.enemy[0].maxpower; i++) frames(t, 1);
		// A single rocket hit takes away 50 power.
		assertEquals(t.enemy[0].maxpower - 50, t.enemy[0].power);
	}

	@Test
	void turretDropsATargetThatLeavesItsRange() {
		Tower t = game();
		build(t, 0, 15, 1);
		Turret turret = t.turret[1 * 25 + 15];
		frames(t, 17);
		assertEquals(0, turret.target);
		while (t.enemy[0].y < 6) frames(t, 1);
		assertNotEquals(0, turret.target);
		int power = t.enemy[0].power;
		frames(t, 10);
		assertEquals(1, t.enemy[0].kind);
		assertEquals(power, t.enemy[0].power);
		Tower exit = game();
		build(exit, 0, 22, 5);		// beside the short path's exit
		Turret near = exit.turret[5 * 25 + 22];
		while (exit.player.lives == 8) frames(exit, 1);
		assertTrue(exit.enemy[0].power > 0, "got out alive");
		assertNotEquals(0, near.target);
	}

	@Test
	void levelEndsWhenNoTankIsLeft() {
		Tower t = game();
		t.player.money = 1000;
		build(t, 6, 22, 11);		// mega beam by the exit of the long path
		int bonus = 0;
		for (int i = 0; i < 1000 && t.level == 1; i++) {
			// Reads the bonus before each frame, so it holds the last value before the level
			// changed.
			bonus = t.bonus;
			frames(t, 1);
		}
		assertEquals(2, t.level);
		assertEquals(4, t.player.lives);		// the short path's four got out
		// 1000 - 100 for the mega beam + 4 kills × 5 + 10 more by the level's end.
		assertEquals(1000 - 100 + 4 * 5 + 10, t.player.money);
		assertEquals(bonus, t.player.score);
		assertEquals(300, t.enemy[0].maxpower);
		assertEquals(0, t.enemy_active());
	}

	@Test
	void losingTheLastLifeOrQEndsTheGame() {
		Tower t = game();
		t.player.lives = 1;
		t.player.score = 7;
		// With one life left, the first tank to reach the exit ends the game within 400 frames.
		for (int i = 0; i < 400 && state(t).equals("GAME"); i++) frames(t, 1);
		assertEquals("OVER", state(t));
		assertEquals(0, t.player.lives);
		assertEquals(7, Tower.mytitles.recent);
		// Paints one frame in the OVER state.
		frames(t, 1);
		Tower q = game();
		q.player.score = 3;
		key(q, 'q');
		assertEquals("OVER", state(q));
		assertEquals(3, Tower.mytitles.recent);
	}

	@Test
	void backToWelcomeKeepsTheHighScore() {
		Tower t = game();
		// Character 27 is ASCII escape.
		key(t, (char) 27);
		assertEquals("WELCOME", state(t));
		// 0 stands for a click; space and escape are typed keys. Each one must take OVER back to
		// WELCOME and keep the new high score.
		for (char c : new char[] {0, ' ', 27}) {
			t = game();
			t.player.score = Tower.mytitles.highscore + 1;
			key(t, 'q');
			if (c == 0) click(t); else key(t, c);
			assertEquals("WELCOME", state(t));
			assertEquals(t.player.score, Tower.mytitles.highscore);
		}
	}

	@Test
	void missingMapLeavesAllGrass() {
		Tower t = new Tower();
		// load_map_from_file returns false for map 2 and leaves every basemap cell at 1.
		assertFalse(t.load_map_from_file(2));
		for (int c : t.basemap) assertEquals(1, c);
	}
}
