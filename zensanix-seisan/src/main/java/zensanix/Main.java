package zensanix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.galdaza.fenbedor.Fenbedor;

public class Main {
    
    /**
     * Reads settings, converts the events file to a NonLinLoc .hyp file plus an optional .hdr
     * grid, writes seismicitydefaults, then starts the viewer.
     */
    public static void main(String[] args)
    {
        System.out.println("Zensanix - A wrapper for FenbedorViewer in Seisan");
        String nllFile = "zensanix";
        File configFile = new File ("zensanix.def");
        // The event-file setting always comes first and points at the .hyp written below; lines
        // from the config file are appended after it.
        String fenbedorDefaults = "fenbedor.event = " + nllFile +".hyp\n";
        // Is there a configuration file in working directory? If not, look at the $SEISAN_TOP/DAT/
        if (!configFile.exists()) {
            String seisanTop = System.getenv("SEISAN_TOP");
            // If SEISAN_TOP is unset, this path starts with "null", the file is not found, and the
            // defaults are used.
            configFile = new File (seisanTop + File.separator + "DAT" + File.separator + "zensanix.def");
            if (!configFile.exists()) {
                System.out.println("Configuration file zensanix.def not found.\nUsing default settings.");
            }
        }
        if (configFile.exists()) {
            try {
                BufferedReader Finput = new BufferedReader(new FileReader(configFile));
                String line;
                while ((line = Finput.readLine()) != null) {
                    //Ignore empty lines
                    if (line.trim().isEmpty()) continue;
                    
                    fenbedorDefaults += line + "\n";
                }
                Finput.close();
            } catch (Exception e)
            {
                e.printStackTrace();
                System.exit(-1);
            }
        }
        String eventsFile = "";
        // Which files?
        if (args != null && args.length > 0) {
            eventsFile = args[0];
        } else {
            // No runtime argument so we need to get the file from the file eev.cur.sfile, produced
            // by Seisan.
            try {
                BufferedReader Finput = new BufferedReader(new FileReader("eev.cur.sfile"));
                // Only the first line is used. An empty file makes readLine return null, and the
                // exception path exits.
                eventsFile = Finput.readLine().trim();
                Finput.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Unable to read input file");
                System.exit(-1);
            }
        }
        List<Event> events = null;
        try {
            RandomAccessFile Finput = new RandomAccessFile(eventsFile,"r");
            byte data[] = new byte[(int)Finput.length()];
            Finput.read(data);
            Finput.close();
            
            // Splitting on runs of newlines discards blank lines.
            String collectLines[] = new String(data).split("[\\n]+");
                     
            events = new ArrayList<> (collectLines.length / 2);
            for (int i=0; i<collectLines.length; i++)
            {
                try {
                    // Lines that are too short or have non-numeric columns throw here and are
                    // skipped by the catch below.
                    Event event = new Event(collectLines[i]);
                    // We will ignore earthquakes without location (latitude) or without magnitude
                    if (event.latitude != Double.MAX_VALUE && event.magnitude > 0)
                        events.add(new Event(collectLines[i]));
                } catch (Exception e)
                {
                    // Ignore this line
                }                
            }
            
            // The three zeros appended after the milliseconds give six fractional second digits.
            SimpleDateFormat df = new SimpleDateFormat("yyyy MM dd  HH mm ss.SSS");
            // We will take advantage of the fact that converting the events to the NonLinLoc format, we will also find out the
            // min lon, lat and max lon, lat.
            double maxLat = Double.NEGATIVE_INFINITY;
            double minLat = Double.POSITIVE_INFINITY;
            double maxLon = Double.NEGATIVE_INFINITY;
            double minLon = Double.POSITIVE_INFINITY;
            // Starting at 15 keeps the grid depth at least 15 * 1.1 + 1 = 17.5 even for shallow
            // events.
            double maxDepth = 15;
            BufferedWriter Foutput = new BufferedWriter(new FileWriter(nllFile + ".hyp"));
            for (Event event : events) {
                Foutput.write("NLLOC \"" + event.dataLine + "\"\n");
                Foutput.write("SIGNATURE \"ZensaNix\"\n");
                Foutput.write("COMMENT \"Automatic Conversion\"\n\n");
                Foutput.write("GEOGRAPHIC  OT " + df.format(event.origintime) + "000  " + 
                        String.format(Locale.UK,"Lat %10.6f Long %11.6f Depth %11.6f\n", event.latitude, event.longitude, event.depth));
                // Every value except Mamp is a fixed constant; only the magnitude changes from
                // event to event.
                Foutput.write("QUALITY  Pmax 1.385e-01 MFmin 0.574033 MFmax 6.463821 RMS 0.138245 Nphs 12 Gap 177 Dist 9.030267 " +
                        String.format(Locale.UK,"Mamp %5.2f 0 Mdur -9.90 0\n", event.magnitude));
                Foutput.write(String.format(Locale.UK,"TRANSFORM SIMPLE latOrig %4.1f longOrig %5.1f rotAngle 0.0\n",
                        event.latitude, event.longitude));
                Foutput.write("END_NLLOC\n\n");
                if (event.latitude > maxLat) maxLat = event.latitude;
                if (event.latitude < minLat) minLat = event.latitude;
                if (event.longitude > maxLon) maxLon = event.longitude;
                if (event.longitude < minLon) minLon = event.longitude;
                if (event.depth > maxDepth) maxDepth = event.depth;
            }
            Foutput.close();
            
            double centerLat = (maxLat + minLat) / 2.0;
            double centerLon = (maxLon + minLon) / 2.0;
            // We want a 5% margin on each side
            double latDist = (maxLat - minLat) * 111.12 * 1.1;
            double lonDist = (maxLon - minLon) * 111.12 * 1.1;
            maxDepth *= 1.1;
            // We don't allow distances longer than 2000 km, to make sure that the area is not too big
            // With no events the spans are infinite, and no grid is written.
            if (!events.isEmpty() && latDist < 2000 && lonDist < 2000) {
                BufferedWriter Foutput2 = new BufferedWriter(new FileWriter(nllFile + ".hdr"));
                // The origin offsets are minus half of each span, so the grid is centred on
                // centerLat/centerLon from the TRANSFORM line.
                Foutput2.write(String.format(Locale.UK, "%3.0f %3.0f %3.0f %7.3f %7.3f %7.3f %7.3f %7.3f %7.3f PROB_DENSITY\n",
                        lonDist, latDist, maxDepth + 1.0, -lonDist/2.0, -latDist / 2.0, 0.0, 1.0, 1.0, 1.0));
                Foutput2.write(String.format(Locale.UK, "TRANSFORM SIMPLE latOrig %4.1f longOrig %5.1f rotAngle %5.1f\n",
                        centerLat, centerLon, 0.0));
                Foutput2.close();
            } else {
                // Too much distance, or no events - delete any previous .hdr file
                File f = new File(nllFile + ".hdr");
                // Deleting the file stops the viewer from using a grid left over from an earlier
                // run.
                if (f.exists()) f.delete();
            }
            
            // We create the file seismicitydefaults
            BufferedWriter Foutput3 = new BufferedWriter(new FileWriter("seismicitydefaults"));
            Foutput3.write(fenbedorDefaults);
            Foutput3.close();
            
            Fenbedor.main(new String[0]);
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
