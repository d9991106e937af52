/*
 * Imports events from ORFEUS Wilber quarterly event list files held in one directory. The
 * constructor lists that directory from a URL listing or a local directory, keeps files named like
 * Q2_2004_wilber_event.txt, and skips quarters that end before the earliest date. It reads each
 * remaining list with a WilberEventGrabber until the stream runs dry, storing every event through
 * putEvent. Trace data is looked up under the separate trace root directory. The total added is
 * written to the database properties file at the end.
 */
package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import net.galdaza.io.DirectoryLister;
import net.galdaza.util.StringExt;

/**
 * <p>Title: QuakeExplorer</p>
 * <p>Description:  Database updater for ORFEUS Wilber data archive
 </p>
 */

public class ORFEUSWilberDatabaseUpdater extends DatabaseUpdater {

  public static void main(String[] args) {

    // Three arguments are required; an optional fourth gives the number of days back.
    if (args.length < 3) {
      System.out.println("Usage: java ORFEUSWilberDatabaseUpdater eventListDir traceRootDir databaseRootDir [#days]");
      System.exit(-1);
    }

    String eventListDir = null;
    if (args.length >= 1) eventListDir = args[0];

    String traceRootDir = null;
    if (args.length >= 2) traceRootDir = args[1];

    String databaseRootDir = null;
    if (args.length >= 3) databaseRootDir = args[2];

    long earliestDateMilliSec = -1;
    if (args.length >= 4) {
      int numberOfDays = 0;
      try {
        numberOfDays =Integer.valueOf(args[3]).intValue();

      } catch (NumberFormatException e) {
        System.out.println("ERROR: reading time limit: " + e);
      }

      // A count of 0, which is also what an unreadable count leaves, gives 86,400,000 ms, one day
      // before now.
      earliestDateMilliSec = (new java.util.Date()).getTime() - ((numberOfDays+1)*24L*60L*60L*1000L);
      System.out.println("Will process events since: " + (new java.util.Date(earliestDateMilliSec)).toString());
    }

    new ORFEUSWilberDatabaseUpdater(eventListDir, traceRootDir, databaseRootDir, new java.util.Date(earliestDateMilliSec));

  }



  /**
   * Creating the object runs the whole import, and eventListDirectory is also the prefix for every
   * list file opened.
   */
  public ORFEUSWilberDatabaseUpdater (String eventListDirectory, String traceRootDir, String databaseRootDir,
      Date earliestDate) {

    super("ORFEUSWilber", databaseRootDir, earliestDate);

    String[] eventListFiles;
    String[] suffixReject;
    BufferedReader bufferedReader = null;


    suffixReject = new String[0];
    eventListFiles = null;

    // read list of files
    try {
      // If the directory name is not a usable URL, it is listed as a local directory, and if both
      // attempts fail the program exits.
      URL url = new URL( eventListDirectory);
      System.out.println("Reading directory URL: " + url);
      bufferedReader  = new BufferedReader (new InputStreamReader(url.openStream()));
      eventListFiles = DirectoryLister.getDirectoryList(bufferedReader, suffixReject, false);
      try {
        bufferedReader.close();
      } catch (IOException e2) {}

    } catch (IOException e1) {
      try {
        System.out.println("Reading directory File: " + eventListDirectory);
        eventListFiles = DirectoryLister.getDirectoryList( eventListDirectory, suffixReject, false);

      } catch (IOException e2) {
        System.out.println("ERROR: reading directory file: " + eventListDirectory);
        System.exit(-1);
      }

    }

    EventGrabber eventGrabber = new WilberEventGrabber();

    int totalEventsAdded = 0;

    // for each event list file
    for (int i = 0; i< eventListFiles.length; i++) {

        System.out.println("next file: "+eventListFiles[i]);
        // A name is processed only if it starts with Q, has an underscore at index 2 and ends with
        // the fixed suffix. Other files are printed and passed over.
        if (     eventListFiles[i].startsWith("Q") && eventListFiles[i].charAt(2) == '_'
              && eventListFiles[i].endsWith("_wilber_event.txt")) {

            if (earliestDateMilliSec > 0) {

              // skip quarter event lists that end before the earliest date
              String yearS = eventListFiles[i].substring(3, 7);
              String quarterS = eventListFiles[i].substring(1, 2);

              try {

                // For Q2_2004 the quarter is 2 and the year 2004. Quarters 1 to 3 end on the first
                // day of 0-based month quarter*3, so quarter 2 ends on 1 July 2004, while quarter
                // 4 ends on 1 January of the next year. The list is skipped if that end is before
                // the limit.
                int year = Integer.valueOf(yearS).intValue();
                int quarter = Integer.valueOf(quarterS).intValue();
                java.util.Date fileEnd = null;
                if (quarter < 4)  fileEnd = new java.util.Date(year-1900, quarter*3, 1);
                else  fileEnd = new java.util.Date(year+1-1900, 0,1);

                if (fileEnd.getTime() < earliestDateMilliSec) {
                  System.out.println("INFO: skipping quarter event list, too early: " + eventListFiles[i] + " (" + fileEnd.toString() +")");
                  continue;
                }

              } catch (NumberFormatException e) {
                System.out.println("ERROR: reading year in file name: " + e);
                continue;
              }

            }

            // File.separator builds the local path, and for the URL attempt backslashes become /,
            // so a name built with Windows separators still forms a URL.
            String fullName = eventListDirectory+File.separator+eventListFiles[i];


            // read event list file
            bufferedReader = null;
            try {
              URL url = new URL(StringExt.replace(fullName, "\\", "/"));
              System.out.println("Reading event list URL: " + url);
              bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

            } catch (IOException e1) {
              try {
                System.out.println("Reading event list File: " + fullName);
                bufferedReader = new BufferedReader(new FileReader(fullName));

              } catch (IOException e2) {
                System.out.println("ERROR: reading event list: " + fullName);
                // An event list that cannot be opened ends the whole program, not just this list.
                System.exit(-1);
              }

            }

            // read each event
            while (true) {
              // If the stream is not ready, the code waits 500 ms and checks once more. If it is
              // still not ready, a read of one character waits for more data and tells whether the
              // list has ended. An interrupted sleep ends the list at once.
              boolean endOfList = false;
              try {
                if (!bufferedReader.ready()) {
                  try {
                    Thread.sleep(500);
                  } catch (Exception e) {
                    endOfList = true;
                  }
                  if (!endOfList && !bufferedReader.ready()) {
                    // mark(1) followed by reset puts the probe character back, so the grabber
                    // still sees the complete record.
                    bufferedReader.mark(1);
                    if (bufferedReader.read() < 0) endOfList = true;
                    else bufferedReader.reset();
                  }
                }
              } catch (IOException e) {
                // readiness unknown, let the grabber try to read
              }
              if (endOfList) {
                try {
                  bufferedReader.close();
                } catch (IOException e) {}
                break;
              }
              Event event = eventGrabber.read(bufferedReader, traceRootDir);
              // A null event does not end the list; only the readiness probe above does, so
              // records yielding null are passed over and reading continues.
              if (event == null) continue;

              // put event in database
              int numberEventsAdded = putEvent(event, false);
              // Negative putEvent results, including -9, are ignored here and reading continues.
              if (numberEventsAdded >= 0) totalEventsAdded += numberEventsAdded;

            }

      }

    }

    writeDatabasePropertiesFile(totalEventsAdded);

    System.out.println("INFO: finished: " + totalEventsAdded +" events added to database.");

  }

}
