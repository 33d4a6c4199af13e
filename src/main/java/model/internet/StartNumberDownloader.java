/*
 * Queries the timing server's timestamp check for one start number in an event and splits the
 * first response line on slashes. downloadLatestTime reads times from fields 1 to 3, and
 * downloadAthlete reads personal data from fields 4 to 10. Both return null when the response is
 * empty or anything throws.
 */
package model.internet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import model.athlete.Athlete;

import org.joda.time.DateTime;

public class StartNumberDownloader {

	public static DownloadedEntry downloadLatestTime(int eventID, int startNumber) {
		try {
			URL url = new URL("https://www.timing-service.example/cakespg/regis/timestampcheck/" + eventID + "/" + startNumber);
			
			InputStream stream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			
			String line = reader.readLine();
			if (line == null)
				return null;
			
			String[] values = line.split("/");
			
			// The LS:, RS: and RE: prefixes are stripped and the rest is read as epoch
			// milliseconds; field 0 is not used.
			DateTime startTime = new DateTime(Long.valueOf(values[1].replaceAll("LS:", "")));
			DateTime netStartTime = new DateTime(Long.valueOf(values[2].replaceAll("RS:", "")));
			DateTime time = new DateTime(Long.valueOf(values[3].replaceAll("RE:", "")));
			
			return new DownloadedEntry(startNumber, startTime, netStartTime, time);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Athlete downloadAthlete(int eventID, int startNumber) {
		try {
			URL url = new URL("https://www.timing-service.example/cakespg/regis/timestampcheck/" + eventID + "/" + startNumber);
			
			InputStream stream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			
			String line = reader.readLine();
			if (line == null)
				return null;
			
			String[] values = line.split("/");
			
			String name = values[4].replaceAll("INFO:", "");
			// Only the name field carries a prefix; the others are taken as they stand, and a
			// non-numeric year throws and so yields null.
			String prename = values[5];
			String sex = values[6];
			int year = Integer.valueOf(values[7]);
			String club = values[8];
			String run = values[9];
			String ageGroup = values[10];
			
			return new Athlete(name, prename, sex, year, club, run, ageGroup);
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
