/*
 * Holds the strokes for phase residuals, first motions, rays, fault planes and the P, T and N axes
 * as shared static fields, each starting as the default stroke. setStrokes replaces only the three
 * axis strokes and the fault-plane stroke from application parameters. A missing parameter leaves
 * its stroke unchanged. A value that fails to parse is reported through the application's message
 * output, and the remaining strokes are still read.
 */
package net.galdaza.fenbedor;

import java.awt.BasicStroke;

import net.galdaza.awt.AJLStroke;
import net.galdaza.swing.ApplicationJComp;

public class FenbedorStrokes extends AJLStroke {

  public static BasicStroke phaseResidualPup = AJLStroke.defaultStroke;
  public static BasicStroke phaseResidualPdown = AJLStroke.defaultStroke;
  public static BasicStroke phaseResidualSup = AJLStroke.defaultStroke;
  public static BasicStroke phaseResidualSdown = AJLStroke.defaultStroke;
  public static BasicStroke phaseFirstMotionUp = AJLStroke.defaultStroke;
  public static BasicStroke phaseFirstMotionDown = AJLStroke.defaultStroke;
  public static BasicStroke phaseRay = AJLStroke.defaultStroke;

  public static BasicStroke strokeFaultPlanes = AJLStroke.defaultStroke;

  public static BasicStroke strokeP = AJLStroke.defaultStroke;
  public static BasicStroke strokeT = AJLStroke.defaultStroke;
  public static BasicStroke strokeN = AJLStroke.defaultStroke;
  
  protected static void setStrokes(ApplicationJComp app) {

    String param = null;

    String paramName = null;
    // Each parameter has its own try block, so one bad value does not stop the later strokes from
    // loading. paramName is set before the lookup so the message names the parameter that failed.
    try {
      paramName = "stroke.axis.p";
      if ((param = app.getParameter(paramName)) != null) {
        strokeP = AJLStroke.createStroke(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

    try {
      paramName = "stroke.axis.t";
      if ((param = app.getParameter(paramName)) != null) {
        strokeT = AJLStroke.createStroke(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

    try {
      paramName = "stroke.axis.n";
      if ((param = app.getParameter(paramName)) != null) {
        strokeN = AJLStroke.createStroke(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

    try {
      paramName = "stroke.faultplane";
      if ((param = app.getParameter(paramName)) != null) {
        strokeFaultPlanes = AJLStroke.createStroke(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
  }

}
