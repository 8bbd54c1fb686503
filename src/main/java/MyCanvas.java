/*
 * Estimates whether a glider can reach a goal: a distance and a height set by keys give the needed
 * glide ratio, which is compared with the chosen glider's reduced ratio. Key handlers only change
 * dist, height, the glider index and the selection flags. keyReleased then calls update, which
 * recomputes the derived metric, imperial and fixed-point values, and repaints. paint reads those
 * values and clears the selection flags, and init must run before update, which must run before
 * the first paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import net.jscience.math.MathFP;

class MyCanvas extends Canvas {

  /**
   * Lowest allowed height in metres; it is subtracted from height when save_ratio is computed.
   */
  final long HEIGHT_MIN;
  public final String help_text;
  public final String intro_text;

  long ratio, ratio_fp, save_ratio, save_ratio_fp;
  long dist, dist_nm, dist_nm_fp;  //dist_nm_fp = dist in nm, fp
  long height, height_ft, height_ft_fp; //height_ft_fp = height in ft, fp

  int x, y, y_offs, y_offs0;
  int w, h, w2;
  Font font0, font_big;
  boolean sel_dist, sel_height;

  /**
   * Holds one glider's ratio and a reduced save_ratio of two thirds using integer division, e.g.
   * 41*2/3 = 27 for the Kestrel entry; speed appears only in the label.
   */
  class Glider {
    String name;
    long ratio, save_ratio, speed;
    Glider(String n, long r, long spd) {
      name=n; ratio=r; save_ratio=r*2/3; speed=spd;
    }
    public long getSaveRatio() { return save_ratio; }
    public String toString() { return "~("+save_ratio+") "+ratio+" "+name+"@"+speed; }
  }

  final Glider k8 = new Glider("Bf,K8C ", 28,  80);
  final Glider ka6= new Glider("Ka6E   ", 34,  85);
  final Glider ls4= new Glider("LS4    ", 37, 90);
  final Glider discus= new Glider("Discus ", 39, 100);
  final Glider kestrel= new Glider("Kestrel", 41, 103);
  final Glider duo= new Glider("Duo    ", 43, 100);
  final Glider ash= new Glider("ASH25  ", 52, 105);

  Glider glider = kestrel;
  Vector glider_list;
  int idx;



  public MyCanvas() {
    HEIGHT_MIN = 200;
    help_text = "up,down:    height+-\nright,left: distance+-\n1,2,3:      distances\n4-9:        heights\n*#:         gliders+-\n\n(c)2004 Sky42\nthanx2:\n net.jscience.math";
    intro_text = "Endanflugsch\u00E4tzer\nOHNE Wind, Ohne Polare!\nBenutzung auf eigene Gefahr!\nUse on your own risk!";
    w = getWidth();
    w2 = w/2;
    h = getHeight();

    y = x = 0 ;
    y_offs = 15;

    init();

    font0 = Font.getDefaultFont();
    // Line steps come from the font heights, so the layout follows the device fonts; the earlier
    // value of 15 for y_offs is replaced here.
    y_offs0 = font0.getHeight();
    font_big = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    y_offs = font_big.getHeight();

    update();
    return;
  }

  private void init()
  {
    ratio=1;
    dist=25000;
    height=1200;
    sel_height=false;
    sel_dist=false;

    glider_list = new Vector();
    glider_list.addElement(k8);
    glider_list.addElement(ka6);
    glider_list.addElement(ls4);
    glider_list.addElement(discus);
    glider_list.addElement(kestrel);
    glider_list.addElement(duo);
    glider_list.addElement(ash);
    this.idx=glider_list.indexOf(kestrel);
    this.glider=kestrel;
  }

  protected void update()
  {
    // The integer ratio truncates while the fixed-point one keeps the fraction: with the defaults
    // of 25000 m and 1200 m, ratio is 20 while ratio_fp is about 20.83.
    ratio = dist/height;
    ratio_fp = MathFP.toFP(dist);
    ratio_fp = MathFP.div(ratio_fp, MathFP.toFP(height));

    // Converts metres to feet at 0.3048 m per foot, scaled by 10000 to stay in integers: 1200 m
    // gives 12000000/3048 = 3937 ft.
    height_ft = height* 10000/3048;
    height_ft_fp = MathFP.toFP(height*10000);
    height_ft_fp = MathFP.div(height_ft_fp, MathFP.toFP(3048));

    // One nautical mile is 1852 m, so 25000 m gives 13 in integer form and about 13.5 in fixed
    // point.
    dist_nm = dist/1852;
    dist_nm_fp = MathFP.div( MathFP.toFP(dist), MathFP.toFP(1852));

    // The save ratio uses height above the minimum, e.g. 25000/(1200-200) = 25; where agl is 0 or
    // 1, it is pinned to 99 instead of dividing by zero.
    long agl = height-HEIGHT_MIN;
    if (agl > 1) {
        save_ratio_fp = MathFP.toFP(dist);
        save_ratio_fp = MathFP.div(save_ratio_fp, MathFP.toFP(agl));
        save_ratio = MathFP.toLong(save_ratio_fp);
    } else {
        save_ratio_fp = MathFP.toFP("99");
        save_ratio = 99;
    }
  }

  public void reset() {
    init();
    update();
    repaint();
  }

  public void paint(Graphics g) {
    g.setGrayScale(255); //TODO: colors
    g.fillRect(0, 0, w, h);
    g.setGrayScale(0);

    y=0;

    // I. Ratio = Distance / Height
    g.setFont(font0);
    g.drawString("Ratio = Distance / Height", 1 , y, Graphics.TOP | Graphics.LEFT);
    y+=y_offs0;

    // II distance
    g.setGrayScale(0);
    g.setFont(font_big);
    // Blue highlights the value changed by the last key; the setGrayScale(0) at the start of each
    // section restores black.
    if (sel_dist) { g.setColor(0,0,255); }
    g.drawString("d: "+ (dist/1000) +" km, ", 1 , y, Graphics.TOP | Graphics.LEFT);
    y+=y_offs;
    g.setFont(font0);
    g.drawString(MathFP.toString(dist_nm_fp, 1) +" NM", w2 , y, Graphics.TOP | Graphics.LEFT);
    y+=(y_offs0);

    // III height
    g.setGrayScale(0);
    g.setFont(font_big);
    if (sel_height) { g.setColor(0,0,255); }
    g.drawString("h: "+ height +" m, ", 1 , y, Graphics.TOP | Graphics.LEFT);
    y+=y_offs;
    g.setFont(font0);
    g.drawString(height_ft +" ft", w2 , y, Graphics.TOP | Graphics.LEFT);
    y+=(y_offs0);

    // IV print dist/height for best endglide ratio
    g.setGrayScale(0);
    g.setFont(font_big);
    g.drawString("r: " + MathFP.toString(ratio_fp, 2), 1 , y, Graphics.TOP | Graphics.LEFT);
    g.setFont(font0);
    y+=5; //small fine tuning
    g.drawString("~("+MathFP.toString(save_ratio_fp, 1) + ")"
      , w2+10 , y, Graphics.TOP | Graphics.LEFT);
    y+=y_offs;

    // V print e-glide possibility
    g.setGrayScale(0);
    // The bar is green when the needed save ratio is within the glider's and red when it exceeds
    // it: with the defaults, 25 is not above the Kestrel's 27, so it is green.
    g.setColor(128, 255, 128);
    if (this.save_ratio > this.glider.getSaveRatio()){
        g.setColor(255, 0, 0);
    }
    g.fillRect(w2, y, w-3, y_offs0);
    g.setFont(font0);
    g.setGrayScale(0);
    g.drawString(this.glider.toString(), 1, y, Graphics.TOP | Graphics.LEFT);
    // Clearing the flags here means the highlight shows only on the repaint that follows the key
    // release.
    sel_height=false;
    sel_dist=false;

    return;
  }

  public void keyPressed(int keyCode) {
    int a = getGameAction(keyCode);

    // Non-positive key codes are handled as game actions and return early; LEFT stops at 1000 m
    // and DOWN clamps to HEIGHT_MIN, while RIGHT and UP have no upper limit.
    if (keyCode <= 0) {
	// keys without a character: use game actions
	if (Canvas.LEFT == a) { if (dist>1000) { dist-= 1000; sel_dist=true; } return; }
	if (Canvas.RIGHT== a) { dist+= 1000; sel_dist=true; return; }
	if (Canvas.DOWN == a) { height-=100; sel_height=true; if (height < HEIGHT_MIN) { height=HEIGHT_MIN; } return; }
	if (Canvas.UP   == a) { height+=100; sel_height=true; return; }
    }

    if (Canvas.KEY_NUM1==keyCode) { this.dist=10000; sel_dist=true;}
    if (Canvas.KEY_NUM2==keyCode) { this.dist=20000; sel_dist=true;}
    if (Canvas.KEY_NUM3==keyCode) { this.dist=30000; sel_dist=true;}

    if (Canvas.KEY_NUM4==keyCode) { this.height= HEIGHT_MIN+600; sel_height=true;}
    if (Canvas.KEY_NUM5==keyCode) { this.height= HEIGHT_MIN+800; sel_height=true;}
    if (Canvas.KEY_NUM6==keyCode) { this.height=1200; sel_height=true;}
    if (Canvas.KEY_NUM7==keyCode) { this.height=1500; sel_height=true;}
    if (Canvas.KEY_NUM8==keyCode) { this.height=1700; sel_height=true;}
    if (Canvas.KEY_NUM9==keyCode) { this.height=2000; sel_height=true;}

    if (Canvas.KEY_STAR == keyCode) {
	// Star steps back with wrap-around, so from index 0 it goes to the last entry.
	if (this.idx > 0) { this.idx--; } else { this.idx=(this.glider_list.size()-1); }
	this.glider = (Glider) glider_list.elementAt(this.idx);
    }
    if (Canvas.KEY_NUM0 == keyCode) {
	// Key 0 returns to the Kestrel entry, the same default that init sets.
	this.idx = this.glider_list.indexOf(this.kestrel);
	this.glider = (Glider) this.glider_list.elementAt(this.idx);
    }
    if (Canvas.KEY_POUND == keyCode) {
	if (this.idx < (this.glider_list.size()-1)) { this.idx++; } else { this.idx=0; }
	this.glider = (Glider) glider_list.elementAt(this.idx);
    }
  }

  /**
   * Repeats go through keyPressed, which only changes values; the display updates on release.
   */
  public void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  public void keyReleased(int keyCode) {
    update();
    repaint();
  }
}
