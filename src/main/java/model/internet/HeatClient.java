/*
 * Talks to the timing server over HTTPS: downloadHeats reads an event's heats, one per response
 * line, and startHeat sends the current time in milliseconds as a heat's start. Both print and
 * swallow any exception, so callers get only an empty or partial list, or nothing.
 */
package model.internet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.joda.time.DateTime;

public class HeatClient {

	public static List<DownloadedHeat> downloadHeats(int eventID) {
		List<DownloadedHeat> res = new ArrayList<DownloadedHeat>();
		try {
			URL url = new URL("https://www.timing-service.example/cakespg/regis/getheatinfos/" + eventID);

			InputStream stream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

			String line;
			while ((line = reader.readLine()) != null) {
				// A line needs a REF: field with the heat ID and a NAME: field; a line lacking
				// them throws and ends reading, keeping the heats read so far.
				String[] values = line.split("/");

				int heatID = Integer.valueOf(values[0].replaceAll("REF:", ""));
				String name = values[1].replaceAll("NAME:", "");

				res.add(new DownloadedHeat(heatID, name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public static void startHeat(int eventID, int heatID) {
		try {
			long start = new DateTime().getMillis();
			URL url = new URL("https://www.timing-service.example/cakespg/regis/timestampheat/" + eventID + "/" + heatID + "/" + start);
			
			HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			// The request goes out only when the response is asked for.
			con.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
