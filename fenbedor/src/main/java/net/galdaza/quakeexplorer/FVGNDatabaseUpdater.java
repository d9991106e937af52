/*
 * Builds an RSFVG event database from the command line: main checks the arguments, turns an
 * optional day count into an earliest date, and then creates the updater, whose constructor does
 * all the work. The constructor first parses a station list into a ChannelList with
 * getFVGNChannelList and hands that list to an FVGNEventGrabber. It then reads events from each
 * location list until the grabber returns null, storing each one through the inherited putEvent
 * with the chosen smallest time bin. Each source name is tried first as a URL and then as a local
 * file. The count of added events is totalled and passed to writeDatabasePropertiesFile at the
 * end.
 */
package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Date;

import net.galdaza.seis.BasicChannel;
import net.galdaza.seis.ChannelList;
import net.galdaza.util.StringExt;

/**
 * <p>
 * Title: QuakeExplorer
 * </p>
 * <p>
 * Description: Database updater for FVG Network (IT) seismic data
 * </p>
 */

public class FVGNDatabaseUpdater extends DatabaseUpdater {

    /**
     * Main method for command-line execution.
     */
    public static void main(String[] args) {

        // Argument errors set this flag instead of exiting at once, so each problem found is
        // printed before the single usage message.
        boolean printUsage = false;

        String stationListFile = null;
        if (args.length >= 1) {
            stationListFile = args[0];
        }
        String locationListFile = null;
        if (args.length >= 2) {
            locationListFile = args[1];
        }
        String traceRootDir = null;
        if (args.length >= 3) {
            traceRootDir = args[2];
        }
        String databaseRootDir = null;
        if (args.length >= 4) {
            databaseRootDir = args[3];
        }

        // A negative result from getEventConstant is treated as an unknown bin name and forces the
        // usage message.
        int smallestTimeBin = -1;
        if (args.length >= 5) {
            String binName = args[4];
            smallestTimeBin = getEventConstant(binName);
            if (smallestTimeBin < 0) {
                System.out.println("ERROR: invalid smallest time bin: "
                        + binName);
                printUsage = true;
            }
        }

        // Without a sixth argument this stays -1, so the constructor gets a Date one millisecond
        // before the epoch.
        long earliestDateMilliSec = -1;
        if (args.length >= 6) {
            int numberOfDays = 0;
            try {
                numberOfDays = Integer.valueOf(args[5]).intValue();

            } catch (NumberFormatException e) {
                System.out.println("ERROR: reading time limit: " + e);
                printUsage = true;
            }

            // The limit is numberOfDays plus one whole days before now, so 7 gives 8 × 86,400,000
            // = 691,200,000 ms back. The 24L factor makes the product long, so large counts do not
            // overflow int. A bad number leaves numberOfDays at 0, but the usage exit below
            // follows anyway.
            earliestDateMilliSec = (new Date()).getTime()
                    - ((numberOfDays + 1) * 24L * 60L * 60L * 1000L);

            System.out.println("Will process events since: "
                    + new Date(earliestDateMilliSec).toString());
        }

        // Fewer than five arguments also exits here, because the smallest time bin has no default.
        if (printUsage || args.length < 5) {
            System.out
                    .println("Usage: java FVGNDatabaseUpdater stationListFile locationListFile traceRootDir databaseRootDir smallestTimeBin(MONTH|DAY|HOUR) [#days]");
            System.exit(-1);
        }

        // The constructor accepts several location lists, but the command line supplies only one.
        String[] locationListFiles = new String[1];
        locationListFiles[0] = locationListFile;

        new FVGNDatabaseUpdater(stationListFile, locationListFiles,
                traceRootDir, databaseRootDir, smallestTimeBin, new Date(
                        earliestDateMilliSec));
    }

    /**
     * Creating the object runs the whole import, and smallestTimeBin is passed unchanged to every
     * putEvent call.
     */
    public FVGNDatabaseUpdater(String stationListFile,
            String[] locationListFiles, String traceRootDir,
            String databaseRootDir, int smallestTimeBin, Date earliestDate) {

        super("RSFVG", databaseRootDir, earliestDate);

        // The channel list must exist before the grabber is made, because the grabber receives it
        // at construction. An unreadable station list yields an empty list rather than an error.
        ChannelList channelList = getFVGNChannelList(stationListFile);

        EventGrabber eventGrabber = new FVGNEventGrabber(channelList);

        BufferedReader bufferedReader = null;
        int totalEventsAdded = 0;

        for (int i = 0; i < locationListFiles.length; i++) {

            String locationListFile = locationListFiles[i];

            bufferedReader = null;

            // A name that is not a valid URL, or cannot be opened as one, throws an IOException
            // (MalformedURLException is a subclass) and falls back to a local file. If both
            // attempts fail, this list is skipped.
            try {
                URL url = new URL(locationListFile);
                System.out.println("Reading location list URL: " + url);
                bufferedReader = new BufferedReader(new InputStreamReader(url
                        .openStream()));
                // LineNumberReader extends BufferedReader, so the wrapped reader still fits the
                // declared type while adding line counting.
                bufferedReader = new LineNumberReader(bufferedReader);

            } catch (IOException e1) {
                try {
                    System.out.println("Reading location list file: "
                            + locationListFile);
                    bufferedReader = new BufferedReader(new FileReader(
                            locationListFile));
                    bufferedReader = new LineNumberReader(bufferedReader);

                } catch (IOException e2) {
                    System.out.println("ERROR: Opening file: "
                            + locationListFile);
                    continue;
                }

            }

            // read location list file
            while (true) {
                // Each call consumes one event from the same reader, so successive calls walk
                // through the list. A null result marks the end, and the reader is closed before
                // the loop is left.
                Event nextEvent = eventGrabber.read(bufferedReader, traceRootDir);
                if (nextEvent == null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                    }
                    break;
                }
                // Negative putEvent results are not counted and do not stop the loop.
                int numberEventAdded = putEvent(nextEvent, smallestTimeBin, 1, 1);
                if (numberEventAdded >= 0) {
                    totalEventsAdded += numberEventAdded;
                }
            }

        }

        // A new database gets its properties file even when no events were added.
        writeDatabasePropertiesFile(totalEventsAdded);

        System.out.println("INFO: finished: " + totalEventsAdded
                + " events added to database.");

    }

    /**
     * Reads a station list whose lines nest network, station, instrument and component. It returns
     * one BasicChannel per component line, with the enclosing header values copied into it.
     */
    protected ChannelList getFVGNChannelList(String stationListFile) {

        ChannelList channelList = new ChannelList();
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(stationListFile);
            System.out.println("Reading station list URL: " + url);
            bufferedReader = new BufferedReader(new InputStreamReader(url
                    .openStream()));
            bufferedReader = new LineNumberReader(bufferedReader);

        } catch (IOException e1) {
            try {
                System.out.println("Reading station list file: "
                        + stationListFile);
                bufferedReader = new BufferedReader(new FileReader(
                        stationListFile));
                bufferedReader = new LineNumberReader(bufferedReader);

            } catch (IOException e2) {
                System.out.println("ERROR: Opening file: " + stationListFile);
                return channelList;
            }

        }

        // line type is given by its leading characters: "[" network,
        // no indent station, one space instrument, two spaces component

        BasicChannel basicChannel = new BasicChannel();

        String line = null;
        try {
            // basicChannel carries the network, station and instrument last seen across lines. A
            // component line therefore inherits whatever header lines came before it, including an
            // earlier station's values if its own header failed to parse.
            while ((line = bufferedReader.readLine()) != null) {

                try {
                    // Lines starting with # and lines containing only whitespace are skipped
                    // before classification.
                    if (line.startsWith("#") || line.trim().length() < 1) {
                        line = null;
                        continue;

                    }

                    boolean isNetworkLine = false;
                    boolean isComponentLine = false;
                    boolean isStationLine = false;
                    boolean isInstrumentLine = false;
                    // The two-space test must come before the one-space test, because a component
                    // line also starts with a single space.
                    if (line.startsWith("  ")) {
                        isComponentLine = true;
                    } else if (line.startsWith("[")) {
                        isNetworkLine = true;
                    } else if (line.startsWith(" ")) {
                        isInstrumentLine = true;
                    } else {
                        isStationLine = true;
                    }

                    if (isNetworkLine) {

                        // Takes the text between the first [ and the first ]. A line without ]
                        // makes substring throw, and the catch below reports that line.
                        basicChannel.network = line.substring(
                                line.indexOf("[") + 1, line.indexOf("]"));

                    }
                    if (isStationLine) {

                        // Field 0 is the station name, and fields 8, 9 and 10 are latitude,
                        // longitude and elevation. Elevation is divided by 1000, so 1250 becomes
                        // 1.25. A short or non-numeric line throws after staName has already
                        // changed, leaving the new name with the previous station's position.
                        String[] spaceDelimitedFields = StringExt.parse(line,
                                " ");

                        basicChannel.staName = spaceDelimitedFields[0];
                        basicChannel.staPosition.latitude = Double
                                .valueOf(
                                        spaceDelimitedFields[8]).doubleValue();
                        basicChannel.staPosition.longitude = Double.valueOf(
                                spaceDelimitedFields[9]).doubleValue();
                        basicChannel.staPosition.elevation = Double.valueOf(
                                spaceDelimitedFields[10]).doubleValue() / 1000.;
                        basicChannel.staPosition.depth = 0.;
                    }
                    if (isInstrumentLine) {
                        String[] commaDelimitedFields = StringExt.parse(line,
                                ",");
                        // The instrument name is the third comma-separated field, and a line with
                        // fewer fields throws into the catch below.
                        basicChannel.instName = commaDelimitedFields[2];
                    }
                    if (isComponentLine) {
                        // A fresh BasicChannel is filled field by field, so later header lines
                        // that overwrite basicChannel do not change channels already added.
                        BasicChannel channel = new BasicChannel();
                        channel.network = basicChannel.network;
                        channel.staName = basicChannel.staName;
                        channel.instName = basicChannel.instName;
                        channel.staPosition.latitude = basicChannel.staPosition.latitude;
                        channel.staPosition.longitude = basicChannel.staPosition.longitude;
                        channel.staPosition.elevation = basicChannel.staPosition.elevation;
                        channel.staPosition.depth = basicChannel.staPosition.depth;

                        String[] spaceDelimitedFields = StringExt.parse(line,
                                " ");
                        String component = spaceDelimitedFields[0];

                        double dip = 0.;
                        double azimuth = 0.;
                        String compName = BasicChannel.UNDEF_STRING;
                        // +Z gets dip 0 and -Z gets dip 180. N and E components are horizontal at
                        // dip 90, with azimuth 0 or 180 for +N or -N and 90 or 270 for +E or -E.
                        if (component.compareTo("+Z") == 0) {
                            dip = 0.;
                            azimuth = 0.;
                            compName = "Z";

                        } else if (component.compareTo("-Z") == 0) {
                            dip = 180.;
                            azimuth = 0.;
                            compName = "Z";

                        } else if (component.compareTo("+N") == 0) {
                            dip = 90.;
                            azimuth = 0.;
                            compName = "N";

                        } else if (component.compareTo("-N") == 0) {
                            dip = 90.;
                            azimuth = 180.;
                            compName = "N";

                        } else if (component.compareTo("+E") == 0) {
                            dip = 90.;
                            azimuth = 90.;
                            compName = "E";

                        } else if (component.compareTo("-E") == 0) {
                            dip = 90.;
                            azimuth = 270.;
                            compName = "E";

                        }
                        // An unrecognised component code still produces a channel, named
                        // UNDEF_STRING with dip and azimuth 0.
                        channel.compName = compName;
                        channel.inclination = dip;
                        channel.azimuth = azimuth;

                        channelList.addElement(channel);

                    }

                    line = null;

                } catch (RuntimeException e) {
                    // A runtime failure on one line is reported and only that line is lost;
                    // reading continues with the next line.
                    System.out.println("ERROR: Parse error in: " + line);
                    line = null;

                }

            }

        } catch (IOException e) {
            // An I/O error ends reading, but the channels gathered so far are still returned.
            System.out.println("ERROR: Reading file: " + e);
        }
        try {
            bufferedReader.close();
        } catch (Exception e) {
        }

        return channelList;
    }

}
