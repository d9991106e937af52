/*
 * Converts a text map of point segments into lines of "lon lat 0" with a GMT segment header. main
 * reads the whole input and takes the first number of each non-blank header line as that segment's
 * point count. It then consumes the following lines of latitude/longitude pairs, split by
 * getParts, until the count runs out or a latitude above 90 ends the segment. All output is
 * collected in memory and written in one pass at the end.
 */
package zensanix;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapConvert {
    
    public static void main(String[] args) throws Exception
    {
        String seisanmap = "EUROPE.MAP";
        // 0 means whitespace-separated integers scaled by 10000, so 451230 becomes 45.123. Any
        // other value means decimal fields 8 characters wide.
        int mapType = 1;
        String linemap = "europe.xyz";
        RandomAccessFile Finput = new RandomAccessFile (seisanmap, "r");
        byte rawdata[] = new byte[(int)Finput.length()];
        Finput.read(rawdata);
        Finput.close();
        
        String datalines[] = (new String(rawdata)).split("\\n");
        List<String> outdata = new ArrayList<> ();
        int linePos = 0;
        while (linePos < datalines.length) {
            // This is added before the blank check, so a blank input line also yields a separator
            // line.
            outdata.add("> GMT_LONLATELEV_M");
            String line = datalines[linePos++];
            if (line.trim().isEmpty()) continue;
            String parts[] = line.trim().split("[\\s]+");
            System.out.println(line);
            int npoints = Integer.valueOf(parts[0]);
            // npoints counts the remaining pairs across lines. One data line holds at most five
            // pairs, since getParts returns at most ten fields.
            while (npoints > 0) {
                line = datalines[linePos++];
                parts = getParts(line, mapType);
                for(int i=0;i<parts.length;i+=2) {
                    double lat = 0;
                    double lon = 0;
                    if (mapType==0) 
                    {
                        lat = Double.valueOf(parts[i])/10000.0;
                        lon = Double.valueOf(parts[i+1])/10000.0;
                    } else {
                        lat = Double.valueOf(parts[i]);
                        lon = Double.valueOf(parts[i+1]);
                    }
                    // A latitude above 90 ends the current segment
                    if (lat > 90) {
                        npoints = 0;
                        break;
                    }
                    // The order is swapped to longitude then latitude, with elevation fixed at 0.
                    // For example, lat 45.123 and lon 9.456 become "9.456 45.123 0".
                    outdata.add(String.format(Locale.UK,"%6.3f %6.3f %d", lon, lat, 0));
                    npoints--;
                }
            }
        }
        
        BufferedWriter Foutput = new BufferedWriter (new FileWriter(linemap));
        for(String lin : outdata)
            Foutput.write(lin + "\n");
        Foutput.close();
    }
    
    /**
     * Splits on whitespace for type 0. Otherwise it reads up to ten 8-character fields, about 80
     * columns.
     */
    public static String [] getParts(String line, int type)
    {
        if (type==0) {
            return line.split("[\\s]+");
        } 
        // Fixed-width fields of 8 characters, so we need to extract each part and make sure that the part is not white space
        String temp[] = new String[10];
        int pos = 0;
        for (int i=0;i<temp.length;i++) {
            // The last field may be shorter than 8 characters. A 16-character line gives exactly
            // two fields.
            if (i*8 >= line.length()) break;
            String part =  line.substring(i*8,Math.min((i+1)*8, line.length())).trim();
            // A blank field ends the scan, so any fields after a gap are dropped.
            if (part.isEmpty()){
                break;
            }
            pos++;
            
            temp[i]=part;
        }
        // Only the filled slots are copied, so the caller never sees null entries.
        String output[] = new String[pos];
        for (int i=0;i<pos;i++)
            output[i]=temp[i];
        return output;
    }  
    
}
