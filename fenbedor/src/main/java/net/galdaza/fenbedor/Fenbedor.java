package net.galdaza.fenbedor;

import net.galdaza.util.ApplicationProperties;
import net.galdaza.util.Instantiatable;

/** NLLoc fenbedor main class.
 * 
 */

public class Fenbedor extends Instantiatable {

  
  protected static final String PROPERTY_PREFIX = "fenbedor.";
  protected static final String PROPERTY_FILE_NAME = "seismicitydefaults";

  
    /**
     * program entry point
     * @param argv array of command line arguments
     */
    public static void main(String argv[])
   {
        new Fenbedor(argv);
   }

  
  /**
   * construct Fenbedor instance
   * @param argv array of command line arguments
   */
  public Fenbedor(String argv[])
   {
    // Command-line runs may exit the JVM on errors.
    this(true, argv);
   }

  /**
   * construct Fenbedor instance
   * @param exitOK flag to allow system exit on errors
   * @param argv array of command line arguments
   */
  public Fenbedor(boolean exitOK, String argv[])
    {
    // These fields must be set before the properties file is loaded, since loadFile uses
    // propertyFileName.
    className = getClass().getName() + ": ";
    propertyPrefix = PROPERTY_PREFIX;
    propertyFileName = PROPERTY_FILE_NAME;
    
    this.exitOK = exitOK;
    applicationProperties = new ApplicationProperties();
    // read application properties from file PROPERTY_FILE_NAME
    boolean propertiesLoaded = applicationProperties.loadFile(propertyFileName);
    // A missing properties file is not fatal; defaults are used.
    if (!propertiesLoaded)
      System.out.println("INFO: Cannot find a properties file named ." + propertyFileName + " or " + propertyFileName);
    
    // The frame exists before parseProperties and is initialized only after it, so init sees the
    // parsed settings.
    applicationFrame = new FenbedorFrame(this);
    
    parseProperties(argv);
    
    applicationFrame.init();
    }

}
