/*
 * Imports events from an ORFEUS Spyder archive laid out as year directories holding month
 * directories, each with a summary file. The constructor lists the year directories under the base
 * from a URL listing or a local directory, and skips years that end before the earliest date. It
 * then lists the month directories in each year and has a SpyderEventGrabber read one event from
 * every month's summary, storing it through putEvent. A failed directory listing exits the
 * process, while an unreadable summary is only skipped. The added count goes to the database
 * properties file at the end.
 */
package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import net.galdaza.io.DirectoryLister;

/**
 * <p>Title: QuakeExplorer</p>
 * <p>Description:  Database updater for ORFEUS Spyder data archive
 </p>
 */

public class ORFEUSSpyderDatabaseUpdater extends DatabaseUpdater {

  public static void main(String[] args) {

    // Two arguments are required; the optional third is a day count.
    if (args.length < 2) {
      System.out.println("Usage: java ORFEUSSpyderDatabaseUpdater eventBaseDir databaseRootDir [#days]");
      System.exit(-1);
    }

    String eventBaseDir = null;
    if (args.length >= 1) eventBaseDir = args[0];

    String databaseRootDir = null;
    if (args.length >= 2) databaseRootDir = args[1];

    long earliestDateMilliSec = -1;
    if (args.length >= 3) {
      int numberOfDays = 0;
      try {
        numberOfDays =Integer.valueOf(args[2]).intValue();

      } catch (NumberFormatException e) {
        System.out.println("ERROR: reading time limit: " + e);
      }

      // A non-numeric day count only prints an error and leaves numberOfDays at 0, giving a limit
      // one day back. A count of 30 gives 31 days before now.
      earliestDateMilliSec = (new java.util.Date()).getTime() - ((numberOfDays+1)*24L*60L*60L*1000L);
      System.out.println("Will process events since: " + (new java.util.Date(earliestDateMilliSec)).toString());
    }

    new ORFEUSSpyderDatabaseUpdater(eventBaseDir, databaseRootDir, new java.util.Date(earliestDateMilliSec));

  }



  /**
   * Creating the object runs the whole import.
   */
  public ORFEUSSpyderDatabaseUpdater (String eventBaseDirectory, String databaseRootDir, Date earliestDate) {

    super("ORFEUSSpyder", databaseRootDir, earliestDate);

    String yearDir;
    String[] suffixReject;
    String[] yearDirs = null;
    String[] monthDirs = null;
    String eventSummaryFileName = "summary";
    String eventTraceDir = null;
    BufferedReader bufferedReader = null;


    // Year directories are listed with no suffix rejection, while the month listings below reject
    // names ending in .old and bk.
    suffixReject = new String[0];

    // read list of year directories in base directory
    try {
      // The base name is first tried as a URL whose content is parsed as a directory listing. If
      // that fails, it is listed as a local directory, and if both fail the program exits.
      URL url = new URL( eventBaseDirectory);
      System.out.println("Reading directory URL: " + url);
      bufferedReader  = new BufferedReader (new InputStreamReader(url.openStream()));
      yearDirs = DirectoryLister.getDirectoryList(bufferedReader, suffixReject, true);
      try {
        bufferedReader.close();
      } catch (IOException e2) {}

    } catch (IOException e1) {
      try {
        System.out.println("Reading directory File: " + eventBaseDirectory);
        yearDirs = DirectoryLister.getDirectoryList( eventBaseDirectory, suffixReject, true);

      } catch (IOException e2) {
        System.out.println("ERROR: reading directory file: " + eventBaseDirectory);
        System.exit(-1);
      }

    }

    EventGrabber eventGrabber = new SpyderEventGrabber();

    int totalEventsAdded = 0;

    // for each year, read list of month directories
    for (int i = 0; i< yearDirs.length; i++) {

      // earliestDateMilliSec is not declared in this class and comes through DatabaseUpdater. The
      // year filter runs only when it is positive.
      if (earliestDateMilliSec > 0) {

        // skip year directories that end before the earliest date
        String yearS = yearDirs[i].substring(4, 8);

        try {

          // Characters 4 to 7 of the directory name are read as the year, and that year ends on 1
          // January of the next year in local time. For example, 2003 there gives 1 January 2004,
          // and the directory is skipped if that is before the limit. Names with no number at that
          // place are skipped too.
          int year = Integer.valueOf(yearS).intValue();
          java.util.Date yearEnd = new java.util.Date(year-1900+1, 0,1);

          if (yearEnd.getTime() < earliestDateMilliSec) {
            System.out.println("INFO: skipping year directory, too early: " + yearDirs[i] + " (" +yearEnd.toString() +")");
            continue;
          }

        } catch (NumberFormatException e) {
          System.out.println("ERROR: reading year in directory name: " + e);
          continue;
        }

      }

      // "/" serves both URLs and local paths, where a backslash would break a URL.
      yearDir = eventBaseDirectory + "/" + yearDirs[i];


      // read list of month directories
      suffixReject = new String[2];
      suffixReject[0] = ".old";
      suffixReject[1] = "bk";
      monthDirs = null;
      try {
        URL url = new URL(yearDir);
        System.out.println("Reading directory URL: " + url);
        bufferedReader  = new BufferedReader (new InputStreamReader(url.openStream()));
        monthDirs = DirectoryLister.getDirectoryList(bufferedReader, suffixReject, true);
        try {
          bufferedReader.close();
        } catch (IOException e2) {}
      } catch (IOException e1) {
        try {
          System.out.println("Reading directory File: " + yearDir);
          monthDirs = DirectoryLister.getDirectoryList( yearDir, suffixReject, true);

        } catch (IOException e2) {
          System.out.println("ERROR: reading directory: " + yearDir);
          System.exit(-1);
        }

      }


      // Month directories are visited from the last listed to the first.
      for (int j = monthDirs.length-1; j>=0; j--) {
        eventSummaryFileName = yearDir + "/" + monthDirs[j] + "/" + "summary";
        // The month directory itself is passed to the grabber as the trace directory.
        eventTraceDir = yearDir + "/" + monthDirs[j];

        bufferedReader = null;
        try {
          URL url = new URL(eventSummaryFileName);
          System.out.println("Reading summary URL: " + url);
          bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

        } catch (IOException e1) {
          try {
            System.out.println("Reading summary file: " + eventSummaryFileName);
            bufferedReader = new BufferedReader(new FileReader(eventSummaryFileName));

          } catch (IOException e2) {
            System.out.println("ERROR: Opening file: " + eventSummaryFileName);
            continue;
          }

        }

        // read event summary file
        Event event = eventGrabber.read(bufferedReader, eventTraceDir);
        // Only one event is read per summary, and the reader is closed whether or not an event
        // came back.
        try {
          bufferedReader.close();
        } catch (IOException e2) {}
        if (event == null) continue;
        // put event in database
        int numberEventsAdded = putEvent(event, false);
        // A result of -9 from putEvent abandons the remaining months of this year and moves on to
        // the next year. Other negative results are ignored.
        if (numberEventsAdded >= 0) totalEventsAdded += numberEventsAdded;
        else if (numberEventsAdded == -9) break;

      }

    }

    writeDatabasePropertiesFile(totalEventsAdded);

    System.out.println("INFO: finished: " + totalEventsAdded +" events added to database.");

  }

}
