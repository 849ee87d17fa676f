/*
 * Runs a tile-based tower defence game on one Swing panel: enemies leave start tiles, turn on
 * marker tiles and cost a life on exit tiles, while the player buys turrets on grass cells that
 * damage enemies in range. A background thread asks for a repaint about every 33 ms, and paint
 * both advances the game (enemy_update, then tower_fire, with damage dealt inside draw_fire) and
 * draws it, so game speed follows how often paint runs. The map is a flat int array of 25 x 19
 * tile codes read from an 8-bit bitmap into basemap, then copied into map with random trees added.
 * turret and rocket share the map's cell index, so turret[n] and rocket[n] belong to cell n. Mouse
 * and key handlers move between the WELCOME, GAME and OVER states through setstate, which resets
 * the game on entering GAME.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Tower extends JPanel implements MouseListener, MouseMotionListener, KeyListener{

  private static final int swidth = 800;     //set screen width
  private static final int sheight = 600;     //set screen height
  private static final int fps = 30;          //frames per second

  /**
   * 1000/30 truncates to 33 ms in integer division.
   */
  private static int fpsdelay = 1000/fps;     //ms delay between screen updates

//*****************************************************************************
//CONFIGURE
//*****************************************************************************

  private enum State {WELCOME, READY, GAME, OVER, COMPLETE};
  /**
   * Set through setstate, which runs each state's entry work (reset on GAME, score bookkeeping on
   * WELCOME and OVER) before storing the new state.
   */
  State gamestate = State.WELCOME;

  final int enemy_max = 8;
  /**
   * enemy_count is both the number of enemies released this level and the index of the next one to
   * release; enemy_timer counts frames between releases.
   */
  int enemy_count = 1;
  int enemy_timer = 0;

  int current_map;

  final int mapw = swidth/32;
  /**
   * 600/32 is 18, so the extra row makes 19 rows reaching y = 608, past the 600-pixel panel;
   * mapw*maph is 475 cells.
   */
  final int maph = sheight/32+1;     //map grid 25x19 with 32x32 grid
  /**
   * map is the live play grid with trees and turrets; basemap keeps the tiles read from the bitmap
   * so each new game can start from a fresh copy.
   */
  int[] map = new int[mapw*maph];     //map array
  int[] basemap = new int[mapw*maph];     //map array

  int mx, my;     //mouse co-ords

  Player player = new Player();

  int bonus;

  /**
   * hit is the map cell index under the mouse, or -1; hitx and hity are that cell's column and
   * row, set in mouseMoved and used when a turret is placed.
   */
  int hit = -1;
  int hitx = 0, hity = 0;

  Enemy[] enemy = new Enemy[enemy_max];
  Weapon[] weapon = new Weapon[10];
  /**
   * One rocket per map cell, so a rocket belongs to the turret on the same cell index.
   */
  Rocket[] rocket = new Rocket[mapw*maph];
  Turret[] turret = new Turret[mapw*maph];

  Explosion explo = new Explosion();

/**
 * Static, so the scores it holds are shared by every instance of this class.
 */
static Titles mytitles = new Titles();

  /**
   * Frame counter for the bonus countdown; level_set clears it.
   */
  int fc = 0;
  int level = 0;

  ImageNumbers images = new ImageNumbers();
  /**
   * The values in images index this array.
   */
  Image[] sprite = new Image[20];

//*****************************************************************************
//*****************************************************************************
//*****************************************************************************

  /** Constructor */
  public Tower() {

    setFocusable(true);
    requestFocus();

    setPreferredSize(new Dimension(swidth, sheight));

    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);

    int e = 0;

    String[] sprite_name = {"path", "grass", "tree", "flower", "highlight", "beam1",
                            "beam2", "beam3", "slow1", "slow2", "slow3", "rocket1",
                            "rocket2", "rocket3", "tank", "rocket", "life1"};

    // e advances only after a successful read, so each loaded image takes the next free slot in
    // list order.
    for ( String name : sprite_name) {
      try {
        URL url = Tower.class.getClassLoader().getResource(name+".gif");
        sprite[e] = ImageIO.read(url);
        e++;
      }
      catch (Exception q) {
        System.out.println("Problem loading the sprite " + name);
        System.out.println(q);
      }
    }

    //Enemy stuff
    for (int j = 0; j < enemy.length; j++) {
      enemy[j] = new Enemy();
    }

    //Rocket stuff
    for (int j = 0; j < rocket.length; j++) {
      rocket[j] = new Rocket();
    }

    //Turret stuff
    for (int j = 0; j < turret.length; j++) {
      turret[j] = new Turret();
    }

    // Must run before load_map, which copies basemap into map.
    load_map_from_file(1);
    load_map(1);

    // Runs the WELCOME entry step, which moves a higher recent score into the high score.
    setstate(gamestate);

    // Weapon index i is drawn on the map as tile i+10 and stored in Turret.kind. Indices 2, 5 and 8
    // fire rockets. Index 9 is bought from the menu as a life and is never placed.
    weapon[0] = new Weapon("Beam Laser", 10, 4, 1, images.beam);
    weapon[1] = new Weapon("Slow Beam", 10, 4, 0, images.slow);
    weapon[2] = new Weapon("Homing Rocket", 20, 10, 50, images.rocket);

    weapon[3] = new Weapon("Super Beam Laser", 50, 4, 5, images.beam2);
    weapon[4] = new Weapon("Super Slow Beam", 50, 4, 5, images.slow2);
    weapon[5] = new Weapon("Super Homing Rocket", 100, 10, 100, images.rocket2);

    weapon[6] = new Weapon("Mega Beam Laser", 100, 4, 20, images.beam3);
    weapon[7] = new Weapon("Mega Slow Beam", 100, 4, 20, images.slow3);
    weapon[8] = new Weapon("Mega Homing Rocket", 200, 10, 200, images.rocket3);

    weapon[9] = new Weapon("Extra Life",  10, 0, 0, images.life);

    // Never stops; repaint only queues a paint on the Swing event thread, where the game logic in
    // paint and the mouse and key handlers also run, so they do not overlap.
    new Thread() {
      public void run() {
        while(true) {
          repaint();
      
          try {
            Thread.sleep(fpsdelay);
          }
          catch(InterruptedException ignore) {}
        }
      }
    }.start();

  } //end Constructor


  public static void main(String[] args) {
    JFrame frame = new JFrame(Titles.title);
    frame.setResizable(false);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(new Tower());
    frame.pack();
    frame.setVisible(true);
  } //end main

//*******************************************************************************
//USER-def functions
//*******************************************************************************

  void reset() {

    // Starts a new game with 20 credits; level_set below adds 10, so play begins at level 1 with
    // 30 credits. bonus is zeroed first so level_set adds nothing to the score.
    player.money = 20;
    player.score = 0;
    player.lives = 8;

    bonus = 0;

    level = 0;
    load_map(1);
    level_set();

    // Clears every placed turret; load_map has already rebuilt map from basemap, so no turret
    // tiles remain either.
    for ( int i=0; i<turret.length; i++) {
      turret[i].kind = -1;
    }


  } //end reset


  void level_set() {

    level++;

    // Trees go on top of the current map for levels 2 to 5 only; add_trees only turns grass into
    // trees, so placed turrets survive.
    if ( level > 1 && level < 6) add_trees(5);

    player.money = player.money + 10;
    // The bonus left from the level just finished is added to the score, then the countdown
    // restarts from 200.
    player.score = player.score + bonus;
    fc = 0;
    bonus = 200;


    // Re-arms all enemy_max enemies hidden at their start cells; enemy_update then releases them
    // one at a time from index 0.
    enemy_count = 0;
    enemy_start();
    weapon_reset();
    explo.reset();

  } //end level_set

  void weapon_reset() {

    // Grounds every rocket and clears every target so turrets start the new level searching again.
    for ( int i=0; i<rocket.length; i++)
      rocket[i].kind = 0;

    for ( int i=0; i<turret.length; i++) {
      turret[i].target = -1;
    }

  } //end weapon_reset

    void setstate(State gamestate) {

    switch (gamestate) {
      case WELCOME:    if (mytitles.recent > mytitles.highscore) mytitles.highscore = mytitles.recent;
                       break;
      case READY:      break;
      case GAME:       reset();
                       break;
      case OVER:       mytitles.recent = player.score;
                       break;
      case COMPLETE:   break;
      default:
    }

      this.gamestate = gamestate;
    } //end setstate

//
//*************************************************************************************
// Graphics code:
//*************************************************************************************
  @Override
  public void paint(Graphics g) {

      // Only GAME advances the game; OVER draws the last scene frozen and WELCOME draws the map
      // behind the titles. READY and COMPLETE draw nothing.
      switch (gamestate) {
        case WELCOME:
          draw_map(g);
mytitles.welcome(g);
        break;
        case GAME:
          enemy_update();
          tower_fire();

          draw_map(g);
          draw_enemy(g);
          draw_fire(g);
          draw_rocket(g);
          draw_menu(g);
          explo.draw(g);

          // fc counts 1 to 31 before resetting, so bonus drops by one every 31 frames, about once
          // a second; a full 200 lasts about 6200 frames.
          fc++;
          if (fc > fps) {
            fc = 0;
            if ( bonus > 0) bonus--;
          }

          break;
        case OVER:
          draw_map(g);
          draw_enemy(g);
          draw_fire(g);
          draw_rocket(g);
          draw_menu(g);
mytitles.over(g);

          break;
      }


  } //end Redraw Screen

  //******************************************************************************

  public boolean load_map_from_file(int map_id) {

        boolean load_ok = false;

    // Cells the bitmap does not cover, or every cell if loading fails, stay grass (1).
    Arrays.fill(basemap, 1);

        try {

      //Obtain resource
      InputStream in = getClass().getResourceAsStream("maps/"+map_id+"a.bmp");

      //Convert Input stream into byte array:
      byte[] pic = in.readAllBytes();
      in.close();

      //Read bitmap header:
      int offset = pic[10] + (pic[11] << 8);
      int level_x = pic[18] + (pic[19] << 8);
      int level_y = pic[22] + (pic[23] << 8);
      int col_depth = pic[28] + (pic[29] << 8);


      System.out.println("Level " + level_x + " x " + level_y + " x " + col_depth);

      // The image may hold at most 475 pixels, the size of the map buffer.
      if (level_x*level_y <= basemap.length) {

      if ( col_depth == 8) {

              int i_pos = 0;

              // Bitmap rows are stored bottom row first, so filling starts from the last map row.
              // Each pixel value becomes the tile code itself. Rows are laid out with level_x as
              // the row length while the rest of the code uses mapw, so the image must be 25
              // pixels wide to line up with the grid.
              for (int map_y = level_y-1; map_y > -1; map_y--) {
                for (int map_x = 0; map_x < level_x; map_x++) {
                  basemap[map_y*level_x+map_x] = pic[offset+i_pos];
                  i_pos++;
                }

                // A fixed 3 bytes matches rows whose width leaves 1 over a multiple of 4, such as
                // 25 + 3 = 28 bytes.
                i_pos+=3;     //padding to get to 32bit boundaries

              }

         load_ok = true;

              }else System.out.println("Depth should be 8 not " + col_depth);

      }else System.out.println("Level is too big for map buffer!");

        }catch (Exception e) {System.out.println("Problem loading the map...");}

    return (load_ok);

  } //end load_map_from_file


  void load_map(int map_id) {

    // A copy, so trees and turrets placed in map never change basemap.
    map = Arrays.copyOf(basemap, basemap.length);
    add_trees(10);


  } //end load_map

  void add_trees(int trees) {

    int count = 0, d = 0;

    do {
      // Picks a cell in 0..424, so rows 17 and 18 behind the menu bar never get trees. Only grass
      // cells change, and the loop runs until the requested count is met, so it needs that many
      // grass cells in range to end.
      d=(int)Math.floor(Math.random()*(mapw*maph-50));
      if ( map[d] == 1 ) {
        map[d] = 4;
        count++;
      }

    } while (count != trees);

  } //end add trees


  void enemy_start() {

    int x = 0, y = 0;
    int e = 0;
    int i = 0;
    // Four passes over the map. Each pass gives one enemy to every start tile (2), in reading
    // order, until all enemy_max enemies are placed.
    for (int sy = 0; sy < 4; sy++) {
      i=0;
      for ( y = 0; y < maph; y++)
        for ( x = 0; x < mapw; x++) {
          if (map[i++] == 2 && e < enemy_max) {
            // kind = 0 keeps the enemy hidden until enemy_update releases it.
            enemy[e].kind = 0;
            enemy[e].stx = x;
            enemy[e].sty = y;
            enemy[e].x = x;
            enemy[e].y = y;     //set position to start position
            enemy[e].ofx = 0;
            enemy[e].ofy = 0;     //set offsets to 0

            enemy[e].freeze = 0;

            // Power grows by 200 per level: 100 at level 1, 300 at level 2, 500 at level 3.
            enemy[e].maxpower = 100+(level-1)*200;
            enemy[e].power = 100+(level-1)*200;
            enemy[e].speed = 1;

            // Directions are 1 up, 2 right, 3 down, 4 left. Later tests win, so a start at column
            // 0, row 0 heads right (2); the other tests are row 14 (maph-5) and column 19
            // (mapw-6).
            if ( enemy[e].y == 0) enemy[e].dir = 3;
            if ( enemy[e].y == maph-5) enemy[e].dir = 1;
            if ( enemy[e].x == 0) enemy[e].dir = 2;
            if ( enemy[e].x == mapw-6) enemy[e].dir = 3;

            e++;


          }
        }
      if ( e > enemy_max) break;
    }

  } //end enemy setup

  /**
   * Counts released, living enemies (kind 1); enemies still waiting to be released also have kind
   * 0 and are not counted.
   */
  int enemy_active() {

    int i=0;
    for ( Enemy E : enemy)
      if ( E.kind == 1) i++;
    return  i;

  } //end enemy_active

  /**
   * Runs once per frame: counts down each turret's charge and, for ready turrets, picks a target
   * or drops one that left range. Damage is dealt later in draw_fire.
   */
  void tower_fire() {

    int tx = 0;
    int ty = 0;
    int a = 0;
    int b = 0;
    int dist = 0;
    int i;

    for ( int t = 0; t < turret.length; t++) {

      Turret T = turret[t];

      //Lower charge on turret
      if ( T.charge > 0) T.charge--;

      //Check turret has weapon
      if ( T.kind != -1 && T.charge == 0) {

        // Ranges are in tiles and compared squared, so no square root is needed; range 4 gives 16.
        dist = weapon[T.kind].range * weapon[T.kind].range; //square range

        //If no target acquired
        if ( T.target == -1) {

          // Takes the lowest-index active enemy in range, not the nearest, using whole tile
          // positions only. Example: turret at (5,5), enemy at (8,7): 9 + 4 = 13 < 16, in range
          // for range 4.
          for ( i=0; i< enemy.length; i++) {
            if ( enemy[i].kind == 1) {

              //find distance^2 by geometry

              a = enemy[i].x-T.x;
              b = enemy[i].y-T.y;

              //if enemy is closer than range then attack

              if (a*a+b*b < dist) {
                T.target = i;

                // Rocket weapons launch from the turret's cell centre (cell * 32 + 16 pixels).
                if (T.kind == 2 || T.kind == 5 || T.kind == 8) {
                  rocket[t].kind = 1;
                  rocket[t].x = T.x * 32 + 16;
                  rocket[t].y = T.y * 32 + 16;
                  rocket[t].dist = weapon[T.kind].range * 32;
                }
                break;
              }

            }

          }

        }else { //already attacking, check target is still in range

          i = T.target;
          a = enemy[i].x - T.x;
          b = enemy[i].y - T.y;

          // A target is dropped only when strictly beyond range; at exactly range squared it is
          // kept. Dropping it also grounds the rocket.
          if (a*a+b*b > dist) {T.target = -1; rocket[t].kind = 0;}

        }  //end update turret


      } //end if weapon present


    }

  } //end tower fire

  void draw_rocket(Graphics g) {

    // R.x and R.y are the image's top-left corner.
    for ( Rocket R : rocket)
      if ( R.kind == 1)
        g.drawImage(sprite[images.missile], R.x, R.y, null);

  } //end draw rocket

  void draw_fire(Graphics g) {

    int ex = 0;
    int ey = 0;

    for ( int i = 0; i < turret.length; i++) {

      if ( turret[i].kind != -1 && turret[i].target != -1) {

        // ex, ey is the target's centre pixel: tile times 32, plus the sliding offset, plus half a
        // tile.
        ex = enemy[turret[i].target].x * 32 + enemy[turret[i].target].ofx + 16;
        ey = enemy[turret[i].target].y * 32 + enemy[turret[i].target].ofy + 16;

        switch (turret[i].kind) { //draw weapon

          // Beams deal their weapon power on every frame they hold a target, so damage per second
          // is power times the frame rate.
          case 0:     //laser beam
          g.setColor(Color.magenta);
          g.drawLine(turret[i].x*32+16, turret[i].y*32+16, ex, ey);
          enemy_damage(i);
          break;

          // Slow beams hit once, freeze the enemy for 50 frames, then recharge for 100 frames
          // (about 3.3 s at 30 fps) before picking a new target.
          case 1:     //slow beam
          g.setColor(Color.cyan);
          g.drawLine(turret[i].x*32+16, turret[i].y*32+16, ex, ey);
          enemy_damage(i);
          enemy[turret[i].target].freeze = 50;
          turret[i].charge = 100;
          turret[i].target = -1;
          break;

          case 2: //homing missile
          // The rocket steps 3 pixels on each axis per frame toward the target centre and hits
          // once it is within 16 pixels on both axes; the hit deals damage once and frees the
          // turret to relaunch.
          if ( rocket[i].kind == 1) {
            if ( rocket[i].x < ex) rocket[i].x+=3;
            if ( rocket[i].x > ex) rocket[i].x-=3;
            if ( rocket[i].y < ey) rocket[i].y+=3;
            if ( rocket[i].y > ey) rocket[i].y-=3;
            if ( rocket[i].x > ex-16 && rocket[i].x < ex+16 && rocket[i].y > ey-16 && rocket[i].y < ey+16 ) {
              rocket[i].kind = 0;
              enemy_damage(i);
              turret[i].target = -1;
            }
          }

          break;


          case 3:     //super laser
          g.setColor(Color.magenta);
          g.drawLine(turret[i].x*32+16+4, turret[i].y*32+16, ex, ey);
          g.drawLine(turret[i].x*32+16-4, turret[i].y*32+16, ex, ey);
          enemy_damage(i);
          break;

          case 4:     //super slow
          g.setColor(Color.cyan);
          g.drawLine(turret[i].x*32+16-4, turret[i].y*32+16, ex, ey);
          g.setColor(Color.magenta);
          g.drawLine(turret[i].x*32+16+4, turret[i].y*32+16, ex, ey);
          enemy[turret[i].target].freeze = 50;
          enemy_damage(i);
          turret[i].charge = 100;
          turret[i].target = -1;
          break;

          case 5: //super homing missile
          // Same homing as case 2; damage comes from weapon[5].
          if ( rocket[i].kind == 1) {
            if ( rocket[i].x < ex) rocket[i].x+=3;
            if ( rocket[i].x > ex) rocket[i].x-=3;
            if ( rocket[i].y < ey) rocket[i].y+=3;
            if ( rocket[i].y > ey) rocket[i].y-=3;
            if ( rocket[i].x > ex-16 && rocket[i].x < ex+16 && rocket[i].y > ey-16 && rocket[i].y < ey+16 ) {
              rocket[i].kind = 0;
              enemy_damage(i);
              turret[i].target = -1;
            }
          }
          break;

          // Like case 3 with four lines; damage is still taken every frame, from weapon[6].
          case 6: //mega laser
          g.setColor(Color.green);
          g.drawLine(turret[i].x*32+16+4, turret[i].y*32+16, ex, ey);
          g.drawLine(turret[i].x*32+16-4, turret[i].y*32+16, ex, ey);
          g.drawLine(turret[i].x*32+16, turret[i].y*32+16+4, ex, ey);
          g.drawLine(turret[i].x*32+16, turret[i].y*32+16-4, ex, ey);
          enemy_damage(i);
          break;

          case 7: //mega slow
          g.setColor(Color.cyan);
          g.drawLine(turret[i].x*32+16, turret[i].y*32+16, ex, ey);
          enemy[turret[i].target].freeze = 50;
          enemy_damage(i);
          turret[i].charge = 100;
          turret[i].target = -1;
          break;

          case 8: //mega missile
          if ( rocket[i].kind == 1) {
            if ( rocket[i].x < ex) rocket[i].x+=3;
            if ( rocket[i].x > ex) rocket[i].x-=3;
            if ( rocket[i].y < ey) rocket[i].y+=3;
            if ( rocket[i].y > ey) rocket[i].y-=3;
            if ( rocket[i].x > ex-16 && rocket[i].x < ex+16 && rocket[i].y > ey-16 && rocket[i].y < ey+16 ) {
              rocket[i].kind = 0;
              enemy_damage(i);
              turret[i].target = -1;
            }
          }
          break;

          case 9:
          break;

        } //end switch

      } //end if there is a target

    } //end for


  } //end fire

  /**
   * i is a turret index: its target loses the turret's weapon power. A kill explodes at the
   * enemy's top-left pixel, clears that enemy from every turret, pays 5 credits and, if no kind 1
   * enemy remains, starts the next level.
   */
  void enemy_damage(int i) {

    enemy[turret[i].target].power -= weapon[turret[i].kind].power;

    if ( enemy[turret[i].target].power <= 0) {

      enemy[turret[i].target].kind = 0;
      int x = enemy[turret[i].target].x * 32 + enemy[turret[i].target].ofx;
      int y = enemy[turret[i].target].y * 32 + enemy[turret[i].target].ofy;
      explo.add(x, y);
      enemy_remove(turret[i].target);
      player.money += 5;
      if ( enemy_active() == 0) level_set();     //end level
    }

  } //end enemy damage

  void enemy_remove(int t) {

    // Turrets aiming at enemy t lose their target and search again on their next ready frame.
    for ( int i=0; i< turret.length; i++)
      if ( turret[i].target == t ) turret[i].target = -1;

  } //end enemy_remove

  /**
   * Repaints the whole grid over black each frame; codes with no case (5 to 7, above 18) stay
   * black. Codes 0, 2, 3, 8 and 9 all draw as path; 2 marks a start, 3 an exit, 8 and 9 turn
   * enemies.
   */
  void draw_map(Graphics g) {

  int i=0, x=0, y=0;


   g.setColor(Color.black);
   g.fillRect(0,0,swidth,sheight);
   for (y = 0; y < maph; y++) {

    int sy = y*32;

    for (x = 0; x < mapw; x++) {

      switch (map[i]) {

        //draw path tiles, grass, trees
        case 0:
        case 2:
        case 3:
        case 8:
        case 9:
        g.drawImage(sprite[images.path], x*32, sy, null);
        break;
        case 1:
        g.drawImage(sprite[images.grass], x*32, sy, null);
        break;
        case 4:
        g.drawImage(sprite[images.tree], x*32, sy, null);
        break;



        case 10: //beam laser
        // Turret tiles use the left 32 x 32 of the weapon's image; draw_menu uses the right half
        // for weapons the player cannot afford.
        g.drawImage(sprite[images.beam], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 11: //slow laser
        g.drawImage(sprite[images.slow], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 12: //rocket
        g.drawImage(sprite[images.rocket], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 13: //beam laser
        g.drawImage(sprite[images.beam2], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 14: //slow laser
        g.drawImage(sprite[images.slow2], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 15: //rocket
        g.drawImage(sprite[images.rocket2], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 16: //beam laser
        g.drawImage(sprite[images.beam3], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 17: //slow laser
        g.drawImage(sprite[images.slow3], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

        case 18: //rocket
        g.drawImage(sprite[images.rocket3], x*32, sy, x*32+32, sy+32, 0,0,32,32, null);
        break;

      }

      // i counts cells in the same order as map, so it matches the index stored in hit.
      if ( hit == i) g.drawImage(sprite[images.highlight], x*32, sy, null);

      i++;

    } //end for x

   } //end for y

  } //end draw map

//******************************************************************************************
  void draw_enemy(Graphics g) {

    int i=0, x=0, y=0, sx=0, sy=0;

    g.setColor(Color.red);

    for (Enemy E : enemy) {
      if ( E.kind == 1) {
        sx = E.x * 32 + E.ofx;
        sy = E.y * 32 + E.ofy;



        // One 32-pixel frame per direction: source x is (dir << 5) - 32 = (dir - 1) * 32, so dir 1
        // uses 0..32 and dir 4 uses 96..128.
        g.drawImage(sprite[images.tank], sx, sy, sx+32, sy+32, (E.dir<<5)-32,0,(E.dir<<5)-32+32,32, null);

        // Health bar along the bottom pixel row, 32 pixels at full power; power 150 of maxpower
        // 300 gives 16 pixels.
        g.drawLine(sx, sy+32-1, sx+E.power*32/E.maxpower, (sy+32-1));


      }  //end if
    } //end process enemies

  } //end draw enemies

  void enemy_update() {

    //Create new enemies
    if ( enemy_count < enemy_max) {

      // Releases one more enemy every 16 frames, about half a second, until all enemy_max are out.
      if ( ++enemy_timer == 16) {

        enemy[enemy_count].kind = 1;
        enemy_count++;
        enemy_timer = 0;
      }

    } //end create new


    // Each released enemy moves 2 pixels a frame, so one tile takes 16 frames; a frozen enemy
    // spends the frame counting freeze down instead.
    for (int i=0; i < enemy_count; i++) {

      if ( enemy[i].kind == 1) {

        if ( enemy[i].freeze == 0) {
          switch (enemy[i].dir) { //move enemy

            case 1: //up
            enemy[i].ofy-=2;
            if (enemy[i].ofy == -32) {
              enemy[i].y-=1;
              enemy[i].ofy = 0;
            }
            break;

            case 2: //right
            enemy[i].ofx+=2;
            if (enemy[i].ofx == 32) {
              enemy[i].x+=1;
              enemy[i].ofx = 0;
            }
            break;

            case 3: //down
            enemy[i].ofy+=2;
            if (enemy[i].ofy == 32) {
              enemy[i].y+=1;
              enemy[i].ofy = 0;
            }
            break;

            case 4: //left
            enemy[i].ofx-=2;
            if (enemy[i].ofx == -32) {
              enemy[i].x-=1;
              enemy[i].ofx = 0;
            }
            break;
          } //end all mod +2


          // Tile rules apply only when the enemy sits exactly on a tile: 8 turns it one step
          // anticlockwise (dir - 1), 9 one step clockwise (dir + 1).
          if ( enemy[i].ofx == 0 && enemy[i].ofy == 0) {

            int n = enemy[i].y*mapw+enemy[i].x;

            if ( map[n] == 8) enemy[i].dir--;
            if ( map[n] == 9) enemy[i].dir++;

            // An exit costs a life; the last life ends the game, otherwise the level ends once no
            // released enemy remains.
            if ( map[n] == 3) {

              enemy[i].kind = 0; player.lives--;
              enemy_remove(i);

              if ( player.lives == 0) setstate(State.OVER);
              else if ( enemy_active() == 0) {
                level_set();     //end level
              }

            }

          }

        }else enemy[i].freeze--;

      } //end if




    } //end move enemies

  } //end enemy update

final Color darkgreen = new Color(0, 100, 0);
  void draw_menu(Graphics g) {

    g.setColor(Color.black);
    // The menu strip covers the bottom 64 pixels from y 536; icons sit 32 pixels apart along y
    // 568..600, one per weapon slot.
    g.fillRect(0, 536, swidth, 64);

    g.setColor(darkgreen);
    g.fillRect(0, 536, swidth, 16);

    g.setColor(Color.yellow);
    g.drawString("Level: "+level, 8, 550);
    g.drawString("Credits: "+player.money, 100, 550);
    g.drawString("Lives: "+player.lives, 200, 550);
    g.drawString("Score: "+player.score, 300, 550);
    g.drawString("Bonus: "+bonus, 400, 550);
    g.drawString("Weapon: "+weapon[player.weapon].name, 8, 566);
    g.drawString("Cost: "+weapon[player.weapon].cost, 200, 566);
    g.drawString("Range: "+weapon[player.weapon].range, 300, 566);

    for (int i=0; i<weapon.length; i++) {

      if( player.money >= weapon[i].cost) {

        g.drawImage(sprite[weapon[i].gfx], i*32, 568, i*32+32, 600, 0,0,32, 32, null);
        if ( player.weapon == i) g.drawImage(sprite[images.highlight], i*32, 568, null);

      }else {
        g.drawImage(sprite[weapon[i].gfx], i*32, 568, i*32+32, 600, 32,0,64, 32, null);
      }


    }

  } //end draw menu


  /**
   * Tests the last mouse position against a 32 x 32 square whose edges count as outside; returns 1
   * on a hit, -1 otherwise.
   */
  int over_block(int bx,int by) {

    if( mx > (bx) && mx < (bx + 32) && my > (by) && my < (by + 32) )
      return(1); else return (-1);

  } //end over_block

//*************************************************************************************
// IO
//*************************************************************************************
  @Override
  public void mousePressed(MouseEvent e) {};

  @Override
  public void mouseClicked(MouseEvent e) {


    switch (gamestate) {
      case WELCOME:
        setstate(State.GAME);
        break;
      case GAME:

        // Clicks above y 536 act on the map cell found by mouseMoved; clicks below act on the
        // menu.
        if ( my < 536 ) {

          if (hit != -1) {
            // An affordable turret goes on grass: the tile becomes weapon + 10 and turret[hit]
            // records the kind and cell.
            if ( map[hit] == 1 ) {

              if (player.money >= weapon[player.weapon].cost) {
                map[hit] = player.weapon + 10;
                player.money-=weapon[player.weapon].cost;
                turret[hit].kind = player.weapon;
                turret[hit].x = hitx;
                turret[hit].y = hity;
              }

            }else if (map[hit] >= 10) {

              // Refunds half the cost rounded down, e.g. 10 for a cost of 20, and returns the cell
              // to grass.
              player.money += weapon[turret[hit].kind].cost/2;
              turret[hit].kind = -1;
              rocket[hit].kind = -1;
              map[hit] = 1;
            }
          }
        }else { //check menu

          // Uses mx and my from the last mouse move, not the click's position. Slot 9 buys a life
          // instead, so menu clicks only set player.weapon to 0..8.
          for (int i=0; i<weapon.length; i++) {
            if( over_block(i*32,568) == 1) {
              if (i == 9) {
                if (player.money >= weapon[i].cost) {
                  player.lives++;
                  player.money-=weapon[i].cost;
                }
              }else
                player.weapon = i;
            }
          }

        }

        break;
      case OVER:
        setstate(State.WELCOME);
        break;
    }


  };

  @Override
  public void mouseReleased(MouseEvent e) {};

  @Override
  public void mouseEntered(MouseEvent e) {};

  @Override
  public void mouseExited(MouseEvent e) {};

  @Override
  public void mouseDragged(MouseEvent e) {};

  @Override
  public void mouseMoved(MouseEvent e) {

    mx = e.getX();
    my = e.getY();

    switch (gamestate) {
      case WELCOME:
        break;
      case GAME:

    int x=0,y=0,i=0;

    hit = -1;

    // x is scaled to pixels for the test and back to a column before the loop increments it. Cells
    // with tile 0 are never highlighted.
    for (y = 0; y < maph; y++) {
      int sy = y*32;
      for (x = 0; x < mapw; x++) {
          x = x*32;

        if( mx > (x) && mx < (x + 32) && my > (sy) && my < (sy + 32) && map[i] != 0) {
         hit = i;
         hitx = x/32;
         hity = y;
        }
        x = x/32; i++;
      }
    }


        break;
      case OVER:
        break;
    }





  };

  @Override
  public void keyReleased(KeyEvent e) {};

  @Override
  public void keyPressed(KeyEvent e) {};


  // Handle the key typed event from the text field.
  @Override
  public void keyTyped(KeyEvent e) {

    // Compared with the VK_ codes for space and escape, whose values equal the character codes 32
    // and 27.
    char key = e.getKeyChar();


    switch (gamestate) {
      case WELCOME:
        if (key == KeyEvent.VK_SPACE) setstate(State.GAME);

        break;
      case READY:
        if (key == KeyEvent.VK_SPACE) setstate(State.GAME);
        break;
      case GAME:
        if (key == KeyEvent.VK_ESCAPE) setstate(State.WELCOME);
        // 'q' passes through OVER, which records the score; Escape goes straight to WELCOME
        // without recording it.
        if (key == 'q') setstate(State.OVER);
        break;
      case OVER:
        if (key == KeyEvent.VK_ESCAPE) setstate(State.WELCOME);
        if (key == KeyEvent.VK_SPACE) setstate(State.WELCOME);
        break;
      case COMPLETE:
        if (key == KeyEvent.VK_ESCAPE) setstate(State.WELCOME);
        if (key == KeyEvent.VK_SPACE) setstate(State.WELCOME);
        break;
    }


  };

}
