package net.galdaza.fenbedor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener for FenbedorFrame resize events
 */

class FenbedorFrameResizeAdapter extends ComponentAdapter {

  private final FenbedorFrame frame;


  FenbedorFrameResizeAdapter(FenbedorFrame frame) {
    this.frame = frame;
  }


  /**
   * Only the index changes here; the frame must compare it to notice the stale transformation.
   */
  public void componentResized(ComponentEvent e) {
    // reset world coordinate transformation on frame resize
    frame.transformationIndex++;
  }


}
