package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.Date;

import net.galdaza.io.DirectoryLister;
import net.galdaza.seis.BasicChannel;
import net.galdaza.seis.ChannelList;
import net.galdaza.util.StringExt;

/** 
 *
 * Command line program to add events to local Corinthe database
 * 
 */

public class CorintheDatabaseUpdater extends DatabaseUpdater {

    /**
     * Arguments in order: station list, directory list, trace root, database root, smallest bin,
     * optional day count. Fewer than five, or a bad bin or day count, prints usage and exits with
     * -1.
     */
    public static void main(String[] args) {
		
		// get args
		
		int error = 0;
		
		String stationListFile = null; // station list URL	
		if (args.length >= 1) {
			stationListFile = args[0];
		}
	
		String directoryListFile = null; // root directory list URL	
		if (args.length >= 2) {
			directoryListFile = args[1];
		}

		String traceRootDir = null;	// relative URL for trace files
		if (args.length >= 3) {
			traceRootDir = args[2];
		}

		String databaseRootDir = null;	// local root directory for database files, absolute or relative to working directory
		if (args.length >= 4) {
			databaseRootDir = args[3];
		}

		int smallestBin = -1;		// smallest database bin size
		if (args.length >= 5) {
			String binString = args[4];
			// A negative result marks an unrecognized bin name.
			smallestBin = getEventConstant(binString);
			if (smallestBin < 0) {
				System.out.println("ERROR: invalid smallest time bin: " + binString);
				error = 1;
			}
		}
	
		// -1 means no age limit. It is still passed on as new Date(-1).
		long earliestTimeMilliSec = -1;	 	// milli sec since GMT, events older than this will not be put in database; -1 = ignore this
		if (args.length >= 6) {
			int days = 0;
			try {
		            // On a bad number days stays 0, but error is set, so the run stops at the
		            // usage check below.
		            days = Integer.valueOf(args[5]);
            }
	        catch(NumberFormatException e) {
		            System.out.println("ERROR: reading time limit: " + e);
		            error = 1;
	        }
			// The cutoff is days + 1 whole days before now, e.g. days = 7 gives 8 * 86,400,000 =
			// 691,200,000 ms back. The long cast keeps the product from overflowing int for large
			// day counts.
			earliestTimeMilliSec = new Date().getTime() - (days + 1) * (long) (24 * 60 * 60 * 1000);
			System.out.println("Will process events since: " 
					+ new Date(earliestTimeMilliSec).toString());

		}
		
		if (error != 0 || args.length < 5) {
			System.out.println("Usage: java CorintheDatabaseUpdater stationListFile locationListFile traceRootDir databaseRootDir "
							   + "smallestTimeBin(MONTH|DAY|HOUR) [#days]");
			System.exit(-1);
		}
		
		// create database entry for event
		
		new CorintheDatabaseUpdater(stationListFile, directoryListFile, traceRootDir, databaseRootDir, 
				smallestBin, new Date(earliestTimeMilliSec));
    }

    			
    // create and populate database
    public CorintheDatabaseUpdater(String stationListFile, String directoryListFile,
    							   String traceRootDir, String databaseRootDir,
    							   int smallestBin, Date earliestTime) {

		super("Corinthe", databaseRootDir, earliestTime);

		// read list of station-channels
			
		ChannelList channelList = getCorintheChannelList(stationListFile);

		// read directory file names
		
		String allFilterArray[] = new String[0];
		
		String directoryListArray[] = null;
		
		// try as URL
		URL urlDirectoryList;
		BufferedReader bufferedReader = null;
		// Each listing is tried as a URL first. An IOException, including MalformedURLException
		// for a plain path, falls back to reading it as a local file.
		try {
			urlDirectoryList = new URL(directoryListFile);
			bufferedReader = new BufferedReader(new InputStreamReader( urlDirectoryList.openStream() ));
			directoryListArray = DirectoryLister.getDirectoryList(bufferedReader, allFilterArray, false);
		} catch (IOException e) {
				// try as file
				try {
					directoryListArray = DirectoryLister.getDirectoryList(directoryListFile, allFilterArray, false);
				} catch (IOException e2) {
					System.out.println("ERROR: reading directory file: " + directoryListFile);
					System.exit(-1);
			}
		}
		if (bufferedReader != null) {
			try { bufferedReader.close(); } catch (IOException e5) {}
		}
		
		// create grabber
		
		EventGrabber eventGrabber = new CorintheEventGrabber(channelList);

		// find matching files and parse them into EventGrabber
				
		int eventCount = 0;
		
		
		for (int idirList = 0; idirList < directoryListArray.length; idirList++) {
			
			// check filter date limit
			if (earliestDateMilliSec > 0) {
				String yearName = directoryListArray[idirList];
				try {
					int year = Integer.valueOf(yearName).intValue();
					// Date(year - 1900, ...) builds the year; the + 1 gives 1 January of the
					// following year in local time. E.g. "2003" gives 1 Jan 2004, so a year is
					// skipped only if it ended before the cutoff.
					Date yearDate = new Date(year - 1900 + 1, 0, 1);
					if (yearDate.getTime() < earliestDateMilliSec) {
						System.out.println("INFO: skipping year directory, too early: " + directoryListArray[idirList] 
								+ " (" + yearDate.toString() + ")");
						continue;
					}
				}
				catch(NumberFormatException e) {
		            System.out.println("ERROR: reading year in directory name: " + e);
		            // With filtering on, directories whose names are not a year are skipped.
		            continue;
	        	}
			}

			// get directory list for current directory
			
			// using current dir as base url, make file path
			String currentPathyyyy = directoryListFile + File.separator + directoryListArray[idirList];
	
			// get array of sub directories
			String filenameExtensionArray[] = new String[0];
			// Sub-directories, and the files in each, are walked from last to first.
			String nextLayerStrings[] = null;
			// try as URL
			URL urlNextLayer;
			try {
				urlNextLayer = new URL(currentPathyyyy);
				BufferedReader layerReader = new BufferedReader(new InputStreamReader( urlNextLayer.openStream() ));
				nextLayerStrings = DirectoryLister.getDirectoryList(layerReader, filenameExtensionArray, true);
				try { layerReader.close(); } catch (IOException e5) {}
			} catch (IOException e) {
				// try as file
				try {
					nextLayerStrings = DirectoryLister.getDirectoryList(currentPathyyyy, filenameExtensionArray, true);
				} catch (IOException e2) {
					System.out.println("ERROR: reading directory: " + currentPathyyyy);
					System.exit(-1);
				}
			}
			// reverse order
			for (int i = nextLayerStrings.length - 1; i >= 0; i--) {
		 
				// construct path to next directory
				String currentPath = currentPathyyyy + File.separator + nextLayerStrings[i];
				
				// get array of file names
				filenameExtensionArray = new String[0];
				String stringArray[] = null;
				// try as URL
				URL urlFileList;
				try {
					urlFileList = new URL(currentPath);
					BufferedReader listReader = new BufferedReader(new InputStreamReader( urlFileList.openStream() ));
					stringArray = DirectoryLister.getDirectoryList(listReader, filenameExtensionArray, false);
					try { listReader.close(); } catch (IOException e5) {}
				} catch (IOException e) {
					// try as file
					try {
						stringArray = DirectoryLister.getDirectoryList(currentPath, filenameExtensionArray, false);
					} catch (IOException e2) {
						System.out.println("ERROR: reading directory: " + currentPath);
						System.exit(-1);
					}
				}

				// The two slots follow EventGrabber.read: [0] trace list, [1] hypocenter file or
				// null.
				BufferedReader[] readers = new BufferedReader[2]; 
			
				// loop through file/directory name list
				for (int istr = stringArray.length - 1; istr >= 0; istr--) {
					
					// look for trace file list files and hypocenter files
					if (stringArray[istr].startsWith("files.")) {

						// open trace list file
						String pathTraces = currentPath + File.separator + stringArray[istr];
						readers[0] = null;
						// try as URL
						URL urlTraces;
						try {
							urlTraces = new URL(pathTraces);
							readers[0] = new BufferedReader(new InputStreamReader( urlTraces.openStream() ));
						} catch (IOException e) {
							// try as file
							try {
								readers[0] = new BufferedReader(new FileReader(pathTraces));
							} catch (IOException e2) {
								System.out.println("ERROR: opening trace list: " + pathTraces);
								e2.printStackTrace();
								// A trace list that cannot be opened aborts the whole run.
								System.exit(-1);
							}
						}
					
						// read hypo file
						String pathHypo = currentPath + File.separator + 
							"hypo" + stringArray[istr].substring(stringArray[istr].indexOf("."));
						// Reset so a hypocenter reader from an earlier entry is never passed for
						// this one. The hypocenter name keeps the suffix from the first dot, e.g.
						// "files.20030512" pairs with "hypo.20030512".
						readers[1] = null;
						// try as URL
						URL urlHypo;
						try {
							urlHypo = new URL(pathHypo);
							readers[1] = new BufferedReader(new InputStreamReader( urlHypo.openStream() ));
						} catch (IOException e) {
							// try as file
							try {
								readers[1] = new BufferedReader(new FileReader(pathHypo));
							} catch (IOException e2) {
								// A missing hypocenter file is not fatal; the grabber then takes
								// event time and agency from the traces.
								System.out.println("INFO: hypocenter file not found: " + pathHypo);
							}
						}
							
						// parse into event
						Event nextEvent = eventGrabber.read(readers, traceRootDir);

					// determine database path and put in database

					if (nextEvent != null) {
						// Only non-negative results count toward the total written to the
						// properties file.
						int result = putEvent(nextEvent, smallestBin, 1, 1, 1);
						if (result >= 0) {
							eventCount += result;
						}
					} // end if nextEvent != null

			
						// close reader
						try {
							// Readers are closed only after the event has been read and stored.
							if (readers[0] != null) readers[0].close();
							if (readers[1] != null) readers[1].close();
						} catch (IOException e) { }
					
					} // end if trace list file
				} // end loop get file names

			} // end loop get month directory list
		} // end loop get year directory list

		// write database properties file
		writeDatabasePropertiesFile(eventCount);

		System.out.println("INFO: finished: " + eventCount + " events added to database.");

    }
	
	// reads station lines: name latitude longitude [elevation(m)], creates Z, N and E channels for each station
	protected ChannelList getCorintheChannelList(String fileName) {
	
		ChannelList channelList = new ChannelList();
		
		//  open file, direct, or URL
		BufferedReader bufferedReader = null;
		// try as URL
		URL url;
		try {
			url = new URL(fileName);
			bufferedReader = new BufferedReader(new InputStreamReader( url.openStream() ));
			bufferedReader = new LineNumberReader(bufferedReader);
		} catch (IOException e) {
			// try as file
			try {
				bufferedReader = new BufferedReader(new FileReader(fileName));
				bufferedReader = new LineNumberReader(bufferedReader);
			} catch (IOException e2) {
				System.out.println("ERROR: Opening file: " + fileName);
				return channelList;
			}
		}
		
		// parse file

		String line = null;
		BasicChannel channel = null;
		try {
			while ( (line = bufferedReader.readLine()) != null ) {
				try {
					if (line.startsWith("#") || line.trim().length() < 1) {	// skip comment and blank lines
						line = null;
						continue;
					}
					
					String fields[] = StringExt.parse(line, " ");
					for (int ichan = 0; ichan < 3; ichan++) {
						channel = new BasicChannel();
						// staName sta_mnem
						channel.staName = fields[0];
						// latitude lat
						channel.staPosition.latitude = (Double.valueOf( fields[1] )).doubleValue();
						// longitude lon
						channel.staPosition.longitude = (Double.valueOf( fields[2] )).doubleValue();
						// elevation alt 
						if (fields.length > 3) {
							// Elevation is given in metres and stored in km, e.g. 1250 becomes
							// 1.25.
							channel.staPosition.elevation = (Double.valueOf( fields[3] )).doubleValue() / 1000.;	// m -> km
						} else {
							channel.staPosition.elevation = 0.;
						}
						// depth
						channel.staPosition.depth = 0.;
						// component and inclination/azimuth
						String componentString = BasicChannel.UNDEF_STRING;
						double inc = 0.;
						double az = 0.;
						if (ichan == 0) {
							componentString = "Z";
							inc = 0.;
							az = 0.;
						} else if (ichan == 1) {
							componentString = "N";
							inc = 90.;
							az = 0.;
						} else if (ichan == 2) {
							componentString = "E";
							inc = 90.;
							az = 90.;
						}
						channel.compName = componentString;
						channel.inclination = inc;
						channel.azimuth = az;
						channelList.addElement( channel );
					}
				} catch (RuntimeException e) {
					System.out.println("ERROR: Parse error in: " + line);
					line = null;
					continue;
				}

			}
		} catch (IOException e) {
			System.out.println("ERROR: Reading file: " + e);
		}

		// close file
		try {
			bufferedReader.close();
		} catch (IOException e) {
		}

		return(channelList);
	}
	
} // end of class CorintheDatabaseUpdater
