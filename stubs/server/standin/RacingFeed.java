/*
 * Stand-in for the racing feed (racecard-feed.example): part of the stand-in server (StandInServer).
 * Answers /v3/x/get_meetings/{date}/0/{courseId}/{cards}/{results}/{nextDay}, get_race_details/{raceId},
 * get_race_entry/{raceEntryId} and get_courses/{courseId} from the data set in stubs/server/data/racing:
 * meetings.xml (meetings with their races and runners, dated relative to today), courses.xml and
 * horses.xml (breeding and form). A date or id the data set lacks answers an empty feed.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class RacingFeed implements StandInServer.Area {

	/** #DAY+n# in the data: today plus n days, as the feed writes dates (yyyy-MM-dd). */
	private static final Pattern DAY = Pattern.compile("#DAY([+-]\\d+)#");

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String[] p = path.replaceFirst("^/v3/x/", "").split("/");
		Document out;
		try {
			if (p[0].equals("get_meetings") && p.length == 7) {
				out = meetings(p[1], p[3], p[4].equals("1"), p[5].equals("1"), p[6].equals("1"));
			} else if (p[0].equals("get_race_details") && p.length == 2) {
				out = race(p[1]);
			} else if (p[0].equals("get_race_entry") && p.length == 2) {
				out = raceEntry(p[1]);
			} else if (p[0].equals("get_courses") && p.length == 2) {
				out = feed("Courses");
				copy(out, byId(load("courses.xml"), "Course", p[1]));
			} else {
				StandInServer.send(exchange, 404, "text/plain", "not found: " + path);
				return;
			}
			StandInServer.send(exchange, 200, "text/xml; charset=utf-8", write(out));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The meetings of a day (and of the next day with nextDay), of one course unless courseId is 0.
	 * A results-only request keeps only run and abandoned races, and meetings that have one or are abandoned.
	 * Races carry their own fields and winner; runners, betting and the course stay in get_race_details.
	 */
	private Document meetings(String date, String courseId, boolean cards, boolean results, boolean nextDay) throws Exception {
		Document data = load("meetings.xml");
		Document courses = load("courses.xml");
		Document out = feed("Meetings");
		String[] days = nextDay ? new String[] { date, LocalDate.parse(date).plusDays(1).toString() } : new String[] { date };
		for (String day : days) {
			NodeList meetings = data.getElementsByTagName("Meeting");
			for (int i = 0; i < meetings.getLength(); i++) {
				Element meeting = (Element) meetings.item(i);
				String course = child(meeting, "Course").getAttribute("id");
				if (!text(meeting, "Date").equals(day) || !(courseId.equals("0") || courseId.equals(course))) {
					continue;
				}
				Element copy = (Element) out.importNode(meeting, false);
				boolean shown = text(meeting, "Abandoned").equals("Yes");
				for (Node n = meeting.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeName().equals("Course")) {
						copy.appendChild(out.importNode(byId(courses, "Course", course), true));
					} else if (n.getNodeName().equals("Race")) {
						String status = text((Element) n, "Status");
						if (results && !cards && !status.equals("Result") && !status.equals("Abandoned")) {
							continue;
						}
						Element race = (Element) out.importNode(n, false);
						for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
							if (!f.getNodeName().matches("RaceEntry|NonRunner|Betting|DrawAdvantage")) {
								race.appendChild(out.importNode(f, true));
							}
						}
						copy.appendChild(race);
						shown = true;
					} else {
						copy.appendChild(out.importNode(n, true));
					}
				}
				if (shown || cards || !results) {
					out.getDocumentElement().appendChild(copy);
				}
			}
		}
		return out;
	}

	/** One race with its runners, betting, winner and non-runners, and its meeting's course inside it. */
	private Document race(String raceId) throws Exception {
		Document out = feed("Races");
		Element found = byId(load("meetings.xml"), "Race", raceId);
		Element race = copy(out, found);
		if (race != null) {
			Element course = byId(load("courses.xml"), "Course", child((Element) found.getParentNode(), "Course").getAttribute("id"));
			race.insertBefore(out.importNode(course, true), race.getFirstChild());
		}
		return out;
	}

	/** One runner, its horse completed with the breeding and form of horses.xml (an empty RecentForm without). */
	private Document raceEntry(String raceEntryId) throws Exception {
		Document out = feed("RaceEntries");
		Element entry = copy(out, byId(load("meetings.xml"), "RaceEntry", raceEntryId));
		if (entry != null) {
			Element horse = child(entry, "Horse");
			Element record = byId(load("horses.xml"), "Horse", horse.getAttribute("id"));
			for (Node n = record == null ? null : record.getFirstChild(); n != null; n = n.getNextSibling()) {
				horse.appendChild(out.importNode(n, true));
			}
			if (child(horse, "RecentForm") == null) {
				horse.appendChild(out.createElement("RecentForm"));
			}
		}
		return out;
	}

	/** A data file with its #DAY+n# dates written in. */
	private static Document load(String name) throws Exception {
		Matcher m = DAY.matcher(StandInServer.data("racing/" + name));
		StringBuffer text = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(text, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
		}
		m.appendTail(text);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text.toString())));
	}

	private static Document feed(String root) throws Exception {
		Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		out.appendChild(out.createElement(root));
		return out;
	}

	/** Copies element into the feed's root; null stays null (the feed stays empty). */
	private static Element copy(Document out, Element element) {
		return element == null ? null : (Element) out.getDocumentElement().appendChild(out.importNode(element, true));
	}

	private static Element byId(Document doc, String tag, String id) {
		NodeList list = doc.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute("id").equals(id)) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	private static Element child(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(tag)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String tag) {
		Element e = child(parent, tag);
		return e == null ? "" : e.getTextContent();
	}

	private static String write(Document doc) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString();
	}
}
