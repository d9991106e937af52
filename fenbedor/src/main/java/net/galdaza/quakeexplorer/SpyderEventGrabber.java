/*
 * Parses a whitespace-tokenised text listing of one earthquake into an Event: a header line
 * starting with Date-Time announces a single hypocenter line, and a header starting with channel
 * announces station lines, each turned into a ChannelSet holding three TraceRefs. read keeps two
 * flags across lines to know which kind of line comes next. main opens a URL or, failing that, a
 * local file, derives the codebase it passes to read, and prints the result.
 */
package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

public class SpyderEventGrabber extends EventGrabber {
  
  /**
   * Written into the event, its hypocenter and every ChannelSet that read creates.
   */
  public static final String AGENCY = "ORFEUS";

  public SpyderEventGrabber() {
  }

  /**
   * Consumes reader to its end and returns one Event even if no header is found; only a
   * non-numeric hypocenter year makes it return null, while other malformed lines are reported and
   * skipped. Closing the reader is left to the caller.
   */
  public Event read(BufferedReader reader, String codebase) {
    
    String line;
    boolean inHypocenterSection = false;
    boolean inTraceSection = false;
    Event newEvent = new Event();

    try {
      // Blank lines yield no tokens and leave both flags unchanged.
      while ((line = reader.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
            try {
          if (st.hasMoreTokens()) {
                // Header detection runs only outside both sections and consumes the first token; a
                // line matching neither keyword is dropped.
                if(!inHypocenterSection && !inTraceSection ) {
                    String token = st.nextToken();
                    if(token.equalsIgnoreCase("Date-Time")) {
                        inHypocenterSection = true;
                        inTraceSection = false;
                        continue;
                    }
                    if(token.equalsIgnoreCase("channel")) {
                        inHypocenterSection = false;
                        inTraceSection = true;
                        continue;
                    }
                }

                // Expected tokens are YYMMDDhhmm, seconds, latitude, N or S, longitude, E or W,
                // depth, magnitude, then region words; S and W become a leading minus, so 12.5 S
                // gives -12.5.
                if(inHypocenterSection) {
                newEvent.agency = AGENCY;
                newEvent.hypocenter.agency = AGENCY;
                String dateStr = st.nextToken();
                // Two-digit year pivot: "0312251430" gives year "2003", month "12", day "25", hour
                // "14", min "30", while "98..." gives "1998". A token shorter than 10 characters
                // throws StringIndexOutOfBoundsException, reported as a parse error of the line.
                String yearStr = dateStr.substring(0,2);
                try {
                    int yearI = Integer.valueOf(yearStr).intValue();
                    if(yearI < 50) {
                        yearStr = "20"+yearStr;
                    } else {
                        yearStr = "19"+yearStr;
                    }
                } catch (NumberFormatException e) {
                    System.out.println("ERROR: Reading hypocenter date: " + dateStr);
                    // This return abandons the whole read, including any channel sets already
                    // parsed.
                    return null;
                }
                newEvent.hypocenter.dateTime.year = yearStr;
                newEvent.hypocenter.dateTime.month = dateStr.substring(2,4);
                newEvent.hypocenter.dateTime.day = dateStr.substring(4,6);
				newEvent.hypocenter.dateTime.hour = dateStr.substring(6,8);
				newEvent.hypocenter.dateTime.min = dateStr.substring(8,10);
                newEvent.hypocenter.dateTime.sec = st.nextToken();
                String latStr = st.nextToken();
                if(st.nextToken().equalsIgnoreCase("S")) {
                    latStr = "-"+latStr;
                }
                newEvent.hypocenter.lat = latStr;
                String lonStr = st.nextToken();
                if(st.nextToken().equalsIgnoreCase("W")) {
                    lonStr = "-"+lonStr;
                }
                newEvent.hypocenter.lon = lonStr;
                newEvent.hypocenter.depth = st.nextToken();
                newEvent.hypocenter.mag = st.nextToken();
                newEvent.hypocenter.region = "";
                // Each region word keeps a trailing space, so "NEAR COAST" becomes "NEAR COAST ".
                while(st.hasMoreTokens()) {
                    newEvent.hypocenter.region += st.nextToken() + " ";
                }
                // Only the first line after Date-Time is read as a hypocenter; a later hypocenter
                // line needs its own header.
                inHypocenterSection = false;
             }

             // Nothing clears this flag, so every later non-blank line is parsed as a station
             // line.
             if(inTraceSection) {
                    ChannelSet channelSet = new ChannelSet();
                    // The set joins the event before its tokens are read, so a line failing midway
                    // leaves a partly filled ChannelSet in the event.
                    newEvent.addChannelSet(channelSet);
                    String station = st.nextToken();
                    String channel = st.nextToken();
                    
                    String[] comp = {"z", "n", "e"};
                    // Station ABC with channel BH gives traces named ABC.BHz, ABC.BHn and ABC.BHe,
                    // with references /ABC.BHz and so on.
                    for(int i = 0; i < comp.length; i++) {
                        TraceRef traceRef = new TraceRef();
                        channelSet.addTraceRef(traceRef);
                        traceRef.comp = comp[i];
                        traceRef.name = station + "." + channel + comp[i];
                        traceRef.reference = "/" + station + "." + channel + comp[i];
                    }
                    
                    channelSet.agency = AGENCY;
                    channelSet.codebase = codebase;
                    channelSet.station = station;
                    channelSet.channel = channel;
                    String dateStr = st.nextToken();
                    int pos0 = dateStr.indexOf("/");
                    int pos1 = dateStr.lastIndexOf("/");
                    // Date as year/month/day: "98/3/7" gives "1998", "03", "07". A two-digit year
                    // takes the hypocenter pivot: "04/3/7" gives "2004".
                    channelSet.dateTime.year = dateStr.substring(0, pos0);
                    // A non-numeric year here throws NumberFormatException, which the outer
                    // handler reports as a parse error instead of ending the read.
                    if(channelSet.dateTime.year.length() == 2) channelSet.dateTime.year = (Integer.parseInt(channelSet.dateTime.year) < 50 ? "20" : "19") + channelSet.dateTime.year;
                    channelSet.dateTime.month = dateStr.substring(pos0 + 1, pos1);
                    if(channelSet.dateTime.month.length() == 1) channelSet.dateTime.month = "0" + channelSet.dateTime.month;
                    channelSet.dateTime.day = dateStr.substring(pos1+1);
                    if(channelSet.dateTime.day.length() == 1) channelSet.dateTime.day = "0" + channelSet.dateTime.day;
                    String timeStr = st.nextToken();
                    // Fixed positions assume hh:mm:ss..., so 14:30:05.2 gives hour 14, minute 30
                    // and seconds 05.2.
                    channelSet.dateTime.hour = timeStr.substring(0,2);
                    channelSet.dateTime.min = timeStr.substring(3,5);
                    channelSet.dateTime.sec = timeStr.substring(6);
                    channelSet.duration = st.nextToken();
                    channelSet.max_P_P = st.nextToken();
                    channelSet.distance = st.nextToken();
                    channelSet.azimuth = st.nextToken();
                }
            }

            }catch (RuntimeException e) {
                System.out.println("ERROR: Parse error in: " + line);
            }

      }
    } catch (IOException e) {
      // A read failure still returns the event built from the lines before it.
      System.out.println("ERROR: Reading file: " + e);
    }

    return newEvent;
  }


  // *** main *** 
  public static void main(String args[]) {

    // print usage
    if (args.length < 1) {
      System.out.println("Usage: java SpyderEventGrabber spyderFile");
      System.exit(-1);
    }

    String fileName = null;
    String codebase = null;

    // get command line options
    if (args.length >= 1) {
      fileName = args[0];
      // The codebase is everything before the last "/", or "." for a name without one.
      codebase = fileName.lastIndexOf("/") < 0 ? "." : fileName.substring(0,fileName.lastIndexOf("/"));
    }

    SpyderEventGrabber spyderEventGrabber = new SpyderEventGrabber();
    BufferedReader bufferedReader = null;
    URL url = null;

    try {
      // A plain path throws MalformedURLException, an IOException, which sends control to the file
      // fallback.
      url = new URL(fileName);
      System.out.println("Trying URL: " + url);
      bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));

    } catch (IOException e) {
      try {
        System.out.println("Trying file: " + fileName);
        bufferedReader = new BufferedReader(new FileReader(fileName));

      } catch (IOException e2) {
        System.out.println("ERROR: Opening file: " + fileName);
        System.exit(-1);
      }
    }

    Event event = spyderEventGrabber.read(bufferedReader, codebase);

    try {
      bufferedReader.close();
    } catch (IOException e) {
      // ignore
    }

    // Prints null if read returned null.
    System.out.println(event);

  }
}
