/*
 * Parses one fixed-column text line into an earthquake record: origin time in epoch milliseconds,
 * latitude, longitude, depth and magnitude. Each value is cut from a fixed character range,
 * trimmed, and replaced by a default when blank. The date and time fields are rebuilt into one
 * string and parsed with the shared df pattern. The raw line is kept in dataLine.
 */
package zensanix;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Event {
    public long origintime;
    public double magnitude;
    public double latitude;
    public double longitude;
    public double depth;
    /**
     * Its pattern matches the string built in the constructor. This single static instance is
     * shared by every Event.
     */
    public final static SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
    /**
     * 120*1000 milliseconds, i.e. 120 seconds.
     */
    public final static long TIME_MARGIN = 120*1000;
    public String dataLine;
    
    /**
     * Fields are read by fixed position, so a line shorter than 59 characters throws
     * StringIndexOutOfBoundsException. A non-blank field that is not a number throws
     * NumberFormatException.
     */
    Event(String line) throws Exception
    {
        dataLine = line;
        String yearstr = line.substring(1, 5).trim();
        int year;
        if (yearstr.isEmpty()) 
            year = 0;
        else
            year = Integer.valueOf(yearstr);
        
        String monthstr = line.substring(6, 8).trim();
        int month;
        // A blank month or day defaults to 1 so the date stays valid, while blank year, hour,
        // minute and second default to 0.
        if (monthstr.isEmpty())
            month = 1;
        else            
            month = Integer.valueOf(monthstr);
        
        String daystr = line.substring(8, 10).trim();
        int day;
        if (daystr.isEmpty())
            day = 1;
        else
            day = Integer.valueOf(daystr);
        
        String hourstr = line.substring(11, 13).trim();
        int hour;
        if (hourstr.isEmpty())
            hour = 0;
        else
            hour = Integer.valueOf(hourstr);
        
        String minstr = line.substring(13, 15).trim();
        int minute;
        if (minstr.isEmpty())
            minute = 0;
        else
            minute = Integer.valueOf(minstr);
        
        String secstr = line.substring(16, 20).trim();
        double sec;
        if (secstr.isEmpty()) sec = 0;
        else
            sec = Double.valueOf(secstr);
        
        // Locale.UK keeps a decimal point, and %06.3f pads the seconds so that 5.2 becomes
        // "05.200", which fits "ss.SSS" exactly.
        String timeString = String.format(Locale.UK, "%04d.%02d.%02d %02d:%02d:%06.3f",year, month, day, hour, minute, sec);
        origintime = df.parse(timeString).getTime();
                
        String latstr = line.substring(23, 30).trim();
        // Double.MAX_VALUE marks a missing coordinate; a missing depth becomes 0 instead.
        if (latstr.isEmpty()) latitude = Double.MAX_VALUE;
        else
            latitude = Double.valueOf(latstr);
        
        String longstr = line.substring(30, 38).trim();
        if (longstr.isEmpty()) longitude = Double.MAX_VALUE;
        else
            longitude = Double.valueOf(longstr);
        
        String depstr = line.substring(38, 43).trim();
        if (depstr.isEmpty()) depth = 0;
        else 
            depth = Double.valueOf(depstr);
        
        // Magnitude comes from the first non-blank of columns 55–59, 63–67 and 71–75, and is 0 if
        // all three are blank.
        String magstr = line.substring(55, 59).trim();
        if (!magstr.isEmpty()) magnitude = Double.valueOf(magstr);
        else {             
            magstr = line.substring(63, 67).trim();
            if (!magstr.isEmpty()) magnitude = Double.valueOf(magstr);
            else {
                magstr = line.substring(71, 75).trim();
                if (magstr.isEmpty()) magnitude = 0;
                else 
                    magnitude = Double.valueOf(magstr);
            }
        }
    }

    
}
