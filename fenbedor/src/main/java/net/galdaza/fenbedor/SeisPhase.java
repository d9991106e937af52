package net.galdaza.fenbedor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JLabel;

import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Draw3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/** Seismic phase (pick)
 */

public class SeisPhase {
  /**
   * Multiplies a value in degrees to get radians.
   */
  static final float RPD = (float) (Math.PI / 180.0);     // radians per degree
  public String label;
  public String inst;
  public String comp;
  public String onset;
  public String phase;
  public String firstMo;
  public String iDate;
  public String hrMin;
  public float sec;
  public float coda_dur;
  public float amplitude;
  public float period;
  public String error_type;
  public float error;
  public float pred_travel_time;
  public float weight;
  public Vect3D loc;
  public Vect3D upVector = new Vect3D(0.0, 0.0, 1.0);
  public Vect3D shiftVector = new Vect3D(1.0, 1.0, 0.0);
  public float dist;
  public float azim;
  public float ray_azim;
  public float ray_dip;
  public int ray_qual;
  /**
   * Stays 0 when the record has no trailing delay value.
   */
  public float delay;     // optional, read only when present

  protected SeisResidual seisResidual = null;

  protected double oneSecToKm;

  protected double pix2WorldScale;

  /**
   * Diameter, in screen pixels, of the first-motion circle drawn at the station.
   */
  protected static final int iDiamFirstMo = 6;
  /**
   * The firstMo code is matched as a substring of these strings, so any one listed character
   * counts as up (or down, below).
   */
  protected static final String upFirstMoStr = "UCuc+";
  protected static final String downFirstMoStr = "Dd-";


  /**
   * create new SeisPhase instance
   * 
   * @param dis input stream to read from
   */
  public SeisPhase(ASCIIInputStream dis, String stationName, double pix2WorldScale, double oneSecToKm, boolean readNsamp, GeogCoords inGc, GeogCoords outGc)
          throws Exception {

    float residual = 0.0f;

    // On an IOException, reading stops, the fields not yet read keep their defaults, a message is
    // printed and construction still completes.
    try {

      // When stationName is given, the station word is not read, so the caller must already have
      // taken it from the stream.
      if (stationName != null)
        label = stationName;
      else
        label = dis.readWord();
      inst = dis.readWord();
      comp = dis.readWord();
      onset = dis.readWord();
      phase = dis.readWord();
      firstMo = dis.readWord();
      iDate = dis.readWord();
      hrMin = dis.readWord();
      sec = dis.readFloat();
      error_type = dis.readWord();
      error = dis.readFloat();
      coda_dur = dis.readFloat();
      amplitude = dis.readFloat();
      period = dis.readFloat();
      // This field must still be consumed so the fields after it stay aligned.
      dis.readWord();         // skipped field
      pred_travel_time = dis.readFloat();
      residual = dis.readFloat();
      weight = dis.readFloat();

      // In the non-global branch these three values are used as x, y and depth; the depth is
      // negated into z, so z grows upward.
      float staX = 0.0f, staY = 0.0f, staZ = 0.0f;
      staX = dis.readFloat();
      staY = dis.readFloat();
      staZ = dis.readFloat();

      // global output: convert geographic position, otherwise use input coordinates
      if (outGc.isGlobal()) {
        // The vector is built in the order (second value, first value, depth) before
        // conversion.
        Vect3D vLocDeg = new Vect3D(staY, staX, staZ);
        loc = inGc.geog2xyz(vLocDeg);
        // The converted position itself; once normalized below it is the direction from the origin
        // through the station.
        upVector = inGc.geog2xyz(vLocDeg);
        // Point offset by 1 in both components; its converted, normalized position gives
        // shiftVector, not a difference from loc.
        vLocDeg.x += 1.0;
        vLocDeg.y += 1.0;
        shiftVector = inGc.geog2xyz(vLocDeg);
      } else {
        loc = new Vect3D(staX, staY, -staZ);
        // Reprojects only when both coordinate systems are given and are different objects.
        if (inGc != null && outGc != null && inGc != outGc) {
          loc = inGc.geog2xyz(outGc.xyz2geog(loc));
        }
      }

      dist = dis.readFloat();
      azim = dis.readFloat();
      ray_azim = dis.readFloat();
      ray_dip = dis.readFloat();
      ray_qual = dis.readInt();

      // read optional 'delay' value, rewind if not present
      dis.mark(1024);
      try {
      delay = dis.readFloat();
      }
      catch(Exception e) {
        dis.reset();
      }
      
    } catch (IOException e) {
      System.out.println("ERROR: reading NLLoc event file phase record: ");
      System.out.println("  READ: " + toString());
    }

    // normalize vectors
    upVector.normalize();
    shiftVector.normalize();

    this.pix2WorldScale = pix2WorldScale;
    this.oneSecToKm = oneSecToKm;

    // Also reached after a read error, so phase may still be null here.
    seisResidual = new SeisResidual(phase, residual);
  }

  /**
   * create new SeisPhase instance from binary data
   * 
   * @param dis input data stream to read from
   */

  public SeisPhase(DataInputStream dis, double pix2WorldScale, double oneSecToKm) throws IOException {

    float residual;

    // Reads only what writeBinary writes, in the same order; every other field keeps its default
    // and upVector stays (0, 0, 1).
    label = dis.readUTF();
    phase = dis.readUTF();
    firstMo = dis.readUTF();
    residual = dis.readFloat();
    weight = dis.readFloat();

    float x = 0.0f, y = 0.0f, z = 0.0f;
    x = dis.readFloat();
    y = dis.readFloat();
    z = dis.readFloat();

    loc = new Vect3D(x, y, z);

    // normalize vectors
    shiftVector.normalize();

    this.pix2WorldScale = pix2WorldScale;
    this.oneSecToKm = oneSecToKm;

    seisResidual = new SeisResidual(phase, residual);
  }
  
  /**
   * write phase to binary stream
   * 
   * @param dos output instance of DataOutputStream to write to
   */

  public void writeBinary(DataOutputStream dos) throws IOException {
    // Order and types must match the binary constructor; location is narrowed to float.
    dos.writeUTF(label);
    dos.writeUTF(phase);
    dos.writeUTF(firstMo);
    dos.writeFloat(seisResidual.residual);
    dos.writeFloat(weight);
    dos.writeFloat((float) loc.x);
    dos.writeFloat((float) loc.y);
    dos.writeFloat((float) loc.z);
  }

  /**
   * paint this instance
   * 
   * @param g the graphics context to use for the paint
   * @param showValue flag to show value text next to bar
   * @param showBar flag to show residual bar
   */
  public void paint(Graphics g, boolean showValue, boolean showBar, boolean showLowWeight, boolean showFirstMoPolarity, boolean showRaySlope, Vect3D hypocenter, FenbedorFrame sframe) {

    // Without a location nothing is drawn: no ray, residual or polarity.
    if (loc == null)
      return;

    // don't draw if weight is null, except if showLowWeight is true
    if (!showLowWeight)
      if (weight < Float.MIN_VALUE)
        return;

    // draw ray slope
    if (showRaySlope && ray_qual > 0) {
      // A fixed 10-pixel ray length, converted to world units.
      float rayLength = 10.0f * (float) pix2WorldScale;
      // Dip is measured from straight down: dip 0 gives a vertical ray (z decreases by the full
      // length), dip 90 a horizontal one along the azimuth.
      float raySin = (float) Math.sin(RPD * ray_dip);
      // The converted azimuth uses sin for x and cos for y, so 0 points along +y and 90 along +x.
      float rayAzim = (float) sframe.geogCoords.geogAng2xyAng(ray_azim);
      Vect3D tmpLoc = new Vect3D(
              hypocenter.x + rayLength * Math.sin(RPD * rayAzim) * raySin,
              hypocenter.y + rayLength * Math.cos(RPD * rayAzim) * raySin,
              hypocenter.z - rayLength * Math.cos(RPD * ray_dip));
      int tmpScreen[] = new int[3];
      int tmpScreen0[] = new int[3];
      // tmpScreen is the hypocenter end and tmpScreen0 the far end of the ray.
      Matrix3D.applyPerspTrans(hypocenter, tmpScreen);
      Matrix3D.applyPerspTrans(tmpLoc, tmpScreen0);
      g.setColor(FenbedorColors.phaseRay);
      Draw3D.drawLine(g, tmpScreen[0], tmpScreen[1], tmpScreen0[0], tmpScreen0[1]);
    }

    // draw residuals
    seisResidual.paint(g, showValue, showBar, upVector, shiftVector, pix2WorldScale, oneSecToKm, loc);
    
    // draw first motion polarity
    if (showFirstMoPolarity && phase.toUpperCase().startsWith("P")) {
      float firstMoUpDown;
      int[] screenHumpCoords = new int[3];
      int[] screenStaCoords = new int[3];
      // Unknown polarity draws a gray outline circle and ends paint.
      if (upFirstMoStr.indexOf(firstMo) != -1) {
        g.setColor(FenbedorColors.phaseFirstMotionUp);
        firstMoUpDown = 1.0f;
      } else if (downFirstMoStr.indexOf(firstMo) != -1) {
        g.setColor(FenbedorColors.phaseFirstMotionDown);
        firstMoUpDown = -1.0f;
      } else {
        g.setColor(Color.gray);
        Matrix3D.applyPerspTrans(loc, screenStaCoords);
        Draw3D.drawOval(g, screenStaCoords[0] - iDiamFirstMo / 2, screenStaCoords[1] - iDiamFirstMo / 2, iDiamFirstMo, iDiamFirstMo);
        return;
      }
      Matrix3D.applyPerspTrans(loc, screenStaCoords);
      // The hump runs along upVector for a world length of oneSecToKm / 10, upward for up motion
      // and downward for down motion.
      Matrix3D.applyPerspTrans(loc.add(upVector.mult(firstMoUpDown * oneSecToKm / 10.0)), screenHumpCoords);
      Draw3D.drawLine(g, screenStaCoords[0], screenStaCoords[1], screenHumpCoords[0], screenHumpCoords[1]);
      // The filled circle is drawn after the line so it covers the line's start.
      Draw3D.fillOval(g, screenStaCoords[0] - iDiamFirstMo / 2, screenStaCoords[1] - iDiamFirstMo / 2, iDiamFirstMo, iDiamFirstMo);
    }
  }

  
  /** 
   * returns  string containing all parameters of SeisPhase instance
   * 
   * @return  string containing all parameters of SeisPhase instance
   */
  public String toString() {
    // After a read error seisResidual and loc may still be null; they then print as null.
    return ( label
            + " " + inst
            + " " + comp
            + " " + onset
            + " " + phase
            + " " + firstMo
            + " " + iDate
            + " " + hrMin
            + " " + sec
            + " " + coda_dur
            + " " + amplitude
            + " " + period
            + " " + error_type
            + " " + error
            + " " + pred_travel_time
            + " " + (seisResidual == null ? null : seisResidual.residual)
            + " " + (loc == null ? null : loc.x)
            + " " + (loc == null ? null : loc.y)
            + " " + (loc == null ? null : loc.z)
            + " " + dist
            + " " + azim
            + " " + ray_azim
            + " " + ray_dip
            + " " + ray_qual);
  }

  
  /** 
   * get array of JLabels containing data describing this SeisPhase instance
   * 
   * @param font font used in JLabel
   * @param sResidLimit limit beyond which S residuals are flagged, in sec
   * @param pResidLimit limit beyond which P residuals are flagged, in sec
   * @return  array of labels containing the parameters of this SeisPhase
   */
  public JLabel[] getPhaseData(Font font, float sResidLimit, float pResidLimit) {
    Font fontBold = new Font(font.getName(), Font.BOLD, font.getSize());
    // Ten rows, matching the order and count of getPhaseHeadings.
    JLabel labels[] = new JLabel[10];
    int num = -1;
    labels[++num] = new JLabel(" " + label + " " + inst + " " + comp);
    labels[++num] = new JLabel(" " + onset + " " + phase + " " + firstMo);
    String timeStr = hrMin;
    // A four-character HHMM becomes HH:MM, e.g. "0934" gives "09:34"; any other length is shown as
    // is.
    if (timeStr.length() == 4)
      timeStr = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4);
    // fix secs
    String secStr = "" + sec;
    int posPoint = secStr.indexOf(".");
    // Pads a one-digit integer part, e.g. 5.25 gives "05.25", so the time reads HH:MM:SS.
    if (posPoint == 1)
      secStr = "0" + secStr;
    labels[++num] = new JLabel(" " + iDate + " " + timeStr + ":" + secStr);
    labels[++num] = new JLabel(" " + coda_dur + " " + amplitude + " " + period);
    labels[++num] = new JLabel(" " + error_type + " " + error);
    labels[++num] = new JLabel(" " + pred_travel_time);
    labels[++num] = new JLabel(" " + seisResidual.residual);
    labels[num].setBackground(new Color(223, 223, 223));
    // Flagging is symmetric and strict: with a limit of 0.5, -0.6 is flagged "down", while exactly
    // 0.5 is not flagged.
    if (seisResidual.isPresidual) {
      if (seisResidual.residual < -pResidLimit) {
        labels[num].setFont(fontBold);
        labels[num].setBackground(FenbedorColors.phaseResidualPdown);
      } else if (seisResidual.residual > pResidLimit) {
        labels[num].setFont(fontBold);
        labels[num].setBackground(FenbedorColors.phaseResidualPup);
      }
    } else {
      if (seisResidual.residual < -sResidLimit) {
        labels[num].setFont(fontBold);
        labels[num].setBackground(FenbedorColors.phaseResidualSdown);
      } else if (seisResidual.residual > sResidLimit) {
        labels[num].setFont(fontBold);
        labels[num].setBackground(FenbedorColors.phaseResidualSup);
      }
    }
    labels[++num] = new JLabel(" " + weight);
    labels[++num] = new JLabel(" " + dist + "  " + azim);
    labels[++num] = new JLabel(" " + ray_azim + "  " + ray_dip + "  " + ray_qual);

    return labels;
  }

  
  /** 
   * get array of JLabels containing headings for phase data
   * 
   * @param sResidLimit limit beyond which S residuals are flagged, in sec
   * @param pResidLimit limit beyond which P residuals are flagged, in sec
   * @return  array of heading labels
   */
  public static JLabel[] getPhaseHeadings(float sResidLimit, float pResidLimit) {

    // Row order must match getPhaseData; the P limit is shown before the S limit.
    JLabel label[] = new JLabel[10];
    int num = -1;
    label[++num] = new JLabel(" sta inst cmp");
    label[++num] = new JLabel(" on phs fm");
    label[++num] = new JLabel(" date time");
    label[++num] = new JLabel(" coda amp per");
    label[++num] = new JLabel(" error");
    label[++num] = new JLabel(" pred_tt");
    label[++num] = new JLabel(" resid (" + pResidLimit + "/" + sResidLimit + ")");
    label[++num] = new JLabel(" weight");
    label[++num] = new JLabel(" sta: dist az");
    label[++num] = new JLabel(" ray: az dip q");

    return label;
  }
}
