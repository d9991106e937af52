/*
 * Holds the program's drawing colors in mutable static fields, and painting code such as SeisPhase
 * and SeisStation reads them at each paint, so any change shows on the next repaint. setColors
 * looks up one string parameter per color and turns it into a Color with AJLColor.createColor.
 * invertColor replaces every field with AJLColor.invert of its current value. Call order matters:
 * a color set by setColors before invertColor gets inverted, but one set afterwards does not.
 */
package net.galdaza.fenbedor;

import java.awt.Color;

import net.galdaza.awt.AJLColor;
import net.galdaza.swing.ApplicationJComp;

/**
 * Shared static drawing colors: setColors may replace the defaults from application parameters,
 * and invertColor swaps the whole set.
 */
public class FenbedorColors extends AJLColor {

  /**
   * These initial values are the defaults, kept whenever the matching parameter is absent or fails
   * to parse.
   */
  public static Color stationLabel = Color.lightGray;
  /**
   * getPhaseData fills a P residual's label with Pdown when the residual is below minus the P
   * limit, and with Pup when it is above the limit; the S pair works the same way with the S
   * limit.
   */
  public static Color phaseResidualPup = Color.green;
  public static Color phaseResidualPdown = Color.red;
  public static Color phaseResidualSup = Color.yellow;
  public static Color phaseResidualSdown = Color.magenta;
  /**
   * Used by SeisPhase.paint when firstMo occurs within "UCuc+" (up) or "Dd-" (down); any other
   * code is drawn in plain gray and never uses these.
   */
  public static Color phaseFirstMotionUp = Color.cyan;
  public static Color phaseFirstMotionDown = Color.orange;
  public static Color phaseRay = Color.blue;
    
  public static Color colorFaultPlanes = Color.lightGray;
  
  /**
   * Colors for the P, T and N axes, set from the keys color.axis.p, color.axis.t and color.axis.n.
   */
  public static Color colorP = Color.green;
  public static Color colorT = Color.red;
  public static Color colorN = Color.white;


  /**
   * A null from getParameter means the key is not set, so the field keeps its current value
   * instead of being cleared.
   */
  protected static void setColors(ApplicationJComp app) {


    // Each parameter has its own try, so a bad value only logs a message, keeps that color's
    // previous value and does not stop the others.
    String param = null;
    
    // Shared by every block and reassigned at the start of each one, so a catch always reports the
    // key its own block was trying.
    String paramName = null;
    try {
      // The name is assigned before the lookup so the catch message names the failing key.
      paramName = "color.station.label";
      if ((param = app.getParameter(paramName)) != null) {
        // The field is written only after createColor returns, so a parse failure cannot leave it
        // half-set.
        stationLabel = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      // The log line is the exception message followed by the key, for example "<message>:
      // color.phase.ray".
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.residual.p.up";
      if ((param = app.getParameter(paramName)) != null) {
        phaseResidualPup = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.residual.p.down";
      if ((param = app.getParameter(paramName)) != null) {
        phaseResidualPdown = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.residual.s.up";
      if ((param = app.getParameter(paramName)) != null) {
        phaseResidualSup = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.residual.s.down";
      if ((param = app.getParameter(paramName)) != null) {
        phaseResidualSdown = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.fm.up";
      if ((param = app.getParameter(paramName)) != null) {
        phaseFirstMotionUp = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

    try {
      paramName = "color.phase.fm.down";
      if ((param = app.getParameter(paramName)) != null) {
        phaseFirstMotionDown = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.phase.ray";
      if ((param = app.getParameter(paramName)) != null) {
        phaseRay = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

    // The axis and fault-plane keys use the color.axis.* and color.faultplane names, not the
    // color.phase.* prefix used above.
    try {
      paramName = "color.axis.p";
      if ((param = app.getParameter(paramName)) != null) {
        colorP = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.axis.t";
      if ((param = app.getParameter(paramName)) != null) {
        colorT = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.axis.n";
      if ((param = app.getParameter(paramName)) != null) {
        colorN = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }
      
    try {
      paramName = "color.faultplane";
      if ((param = app.getParameter(paramName)) != null) {
        colorFaultPlanes = AJLColor.createColor(param);
      }
    } catch (Exception e) {
      app.writeMessage(e.getMessage() + ": " + paramName);
    }

  }


  /**
   * Inverts every color in the class; a color added to the class must also be added here or it
   * will not follow the scheme.
   */
  public static void invertColor() {
    
    // Each call inverts whatever value is present now, including values already loaded from
    // parameters.
    stationLabel = AJLColor.invert(stationLabel);
    phaseResidualPup = AJLColor.invert(phaseResidualPup);
    phaseResidualPdown = AJLColor.invert(phaseResidualPdown);
    phaseResidualSup = AJLColor.invert(phaseResidualSup);
    phaseResidualSdown = AJLColor.invert(phaseResidualSdown);
    phaseFirstMotionUp = AJLColor.invert(phaseFirstMotionUp);
    phaseFirstMotionDown = AJLColor.invert(phaseFirstMotionDown);
    phaseRay = AJLColor.invert(phaseRay);
    colorP = AJLColor.invert(colorP);
    colorT = AJLColor.invert(colorT);
    colorN = AJLColor.invert(colorN);
    colorFaultPlanes = AJLColor.invert(colorFaultPlanes);
  }

}
