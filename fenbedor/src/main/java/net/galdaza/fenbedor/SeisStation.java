package net.galdaza.fenbedor;

import java.awt.Graphics;

import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;

/** Seismic station
 */

public class SeisStation {

  public String label;

  protected Vect3D location;

  /**
   * Remains null when the label is null, and then no label is drawn.
   */
  protected Vect3D textCoords[] = null;
  protected Vect3D upVector = new Vect3D(0.0, 0.0, 1.0);
  protected Vect3D upVectorText = new Vect3D(0.0, 1.0, 1.0);
  protected Vect3D pathVec = new Vect3D(1.0f, 0.0f, 0.0f);
  public Vect3D shiftVector = new Vect3D(1.0, 1.0, 0.0);
  protected double oneSecToKm;
  protected double pix2WorldScale;
  protected static final int idiam = 4;

  /**
   * Per-station P and S residual accumulators filled by addResidual.
   */
  protected SeisResidual Presidual = new SeisResidual("P");
  protected SeisResidual Sresidual = new SeisResidual("S");
  protected int numPres = 0;
  protected int numSres = 0;


  /** create new SeisStation instance */
  public SeisStation(String label, FenbedorFrame sFrame, SeisPhase phase, double pix2WorldScale, double oneSecToKm, boolean isGlobal, GeogCoords inGc) {
    this.label = label;
    this.pix2WorldScale = pix2WorldScale;
    this.oneSecToKm = oneSecToKm;

    this.location = new Vect3D(phase.loc);

    // global: take orientation vectors from phase and compute text path direction
    if (isGlobal) {
      upVector = new Vect3D(phase.upVector);
      upVectorText = new Vect3D(phase.upVector);
      shiftVector = new Vect3D(phase.shiftVector);
      // A point shifted by 0.01 in the second geographic component, minus the location, gives the
      // local direction along which the label text runs.
      pathVec = inGc.geog2xyz(inGc.xyz2geog(location).add(new Vect3D(0.0, 0.01, 0.0))).sub(location);
    }
    // inGc must be non-null here even when isGlobal is false.
    vectorizeLabel(sFrame, this.pix2WorldScale, (inGc.transformType == GeogCoords.GLOBAL));
  }


  /** create vectorized label */
  protected void vectorizeLabel(FenbedorFrame sFrame, double pix2WorldScale, boolean onGlobe) {
    if (label == null)
      return;
    textCoords = (new StringVectorizer(label, sFrame, 1.5)).toWorldCoords(pix2WorldScale, 1, 1, pathVec, upVectorText);
    if (onGlobe)
      textCoords = StringVectorizer.transformToUpOnSphere(textCoords, location);
  }


  /**add residual of a phase to station
   * @param phase phase whose residual is added
   */
  public void addResidual(SeisPhase phase) {
    // ignore phases with null weight
    if (phase.weight < Float.MIN_VALUE)
      return;

    // Phases that are neither P nor S add nothing.
    if (SeisResidual.isPphase(phase.phase))
      Presidual.addResidual(phase.seisResidual.residual);
    else if (SeisResidual.isSphase(phase.phase))
      Sresidual.addResidual(phase.seisResidual.residual);
  }


  /**paint this station
   * @param g  the graphics context to use for the paint
   * @param stationLabel flag to show station labels
   */
  public void paint(Graphics g, boolean stationLabel, boolean showValue, boolean showBar) {
    if (location == null)
      return;

    // draw station label
    if (stationLabel) {
      g.setColor(FenbedorColors.stationLabel);
      if (textCoords != null)
        StringVectorizer.paint(g, textCoords, location.x, location.y, location.z, true);
    }
    // draw P residuals
    Presidual.paint(g, showValue, showBar, upVector, shiftVector, pix2WorldScale, oneSecToKm, location);

    // draw S residuals
    Sresidual.paint(g, showValue, showBar, upVector, shiftVector, pix2WorldScale, oneSecToKm, location);
  }

  
  /** 
   * returns  string containing all parameters of SeisStation instance
   * 
   * @return  string containing all parameters of SeisStation instance
   */
  public String toString() {
    // Requires location to be non-null.
    return (label
            + " " + Presidual.phase
            + " " + Sresidual.phase
            + " " + location.x
            + " " + location.y
            + " " + location.z
            + " ");
  }

}
